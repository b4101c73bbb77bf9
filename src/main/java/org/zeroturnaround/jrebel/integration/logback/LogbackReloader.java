/*
 * Keeps a reflective handle on a Logback ContextInitializer, looks up its default configuration
 * file URL once at construction and wraps it as a monitored resource; doContextReinitialize reruns
 * the initializer's autoConfig when that file has changed.
 */
package org.zeroturnaround.jrebel.integration.logback;

import java.net.URL;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.integration.monitor.MonitoredResource;
import org.zeroturnaround.javarebel.integration.util.ReflectionUtil;
import org.zeroturnaround.javarebel.integration.util.ResourceUtil;

public class LogbackReloader {

  private static final Logger log = LoggerFactory.getLogger("LOGBack");

  public Object contextInitializerInstance;

  public MonitoredResource configFileResource;

  public boolean invalid;

  public LogbackReloader(Object ciInstance) throws Exception {
    contextInitializerInstance = ciInstance;

    log.info("Remembered ContextInitializer instance");

    URL url = (URL) ReflectionUtil.invoke(contextInitializerInstance, "findURLOfDefaultConfigurationFile", false);
    if (url != null) {
      configFileResource = new MonitoredResource(ResourceUtil.asResource(url));
      log.info("Monitoring configuration changes for LOGBack in file " + url);
    } else {
      // Set when the initializer reports no default configuration file; configFileResource then
      // stays null.
      invalid = true;
    }
  }

  public void doContextReinitialize() throws Exception {
    // autoConfig runs only when the monitored resource reports a modification.
    if (configFileResource.modified()) {
      log.info("Reloading configuration.");
      ReflectionUtil.invoke(contextInitializerInstance, "autoConfig");
    }
  }
}
