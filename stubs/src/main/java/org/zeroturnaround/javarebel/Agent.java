// Stands in for the host: a Java agent that loads one plug-in and applies the processors it registers.
package org.zeroturnaround.javarebel;

import java.lang.instrument.Instrumentation;
import java.net.URL;

import org.zeroturnaround.javarebel.integration.util.ResourceUtil;

public class Agent {

  public static void premain(String args, Instrumentation instrumentation) throws Exception {
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    Plugin plugin = (Plugin) cl.loadClass(args).newInstance();
    instrumentation.addTransformer(IntegrationFactory.getInstance());
    boolean enabled = plugin.checkDependencies(cl, resourcesOf(cl));
    if (enabled) {
      plugin.preinit();
    }
    LoggerFactory.getLogger("Agent").info(plugin.getName() + " (" + plugin.getId() + ") " + (enabled ? "enabled" : "disabled"));
  }

  public static ClassResourceSource resourcesOf(ClassLoader cl) {
    return name -> {
      URL url = cl.getResource(name.replace('.', '/') + ".class");
      return url == null ? null : ResourceUtil.asResource(url);
    };
  }
}
