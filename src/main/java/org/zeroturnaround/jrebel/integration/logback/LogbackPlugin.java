package org.zeroturnaround.jrebel.integration.logback;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.jrebel.integration.logback.cbp.ContextBaseCBP;
import org.zeroturnaround.jrebel.integration.logback.cbp.ContextInitializerCBP;
import org.zeroturnaround.jrebel.integration.logback.cbp.LoggerCBP;

/**
 * Registers bytecode processors that let Logback rebuild its configuration when the file it was
 * loaded from changes.
 */
public class LogbackPlugin implements Plugin {

  /**
   * Initialize the plugin.
   */
  public void preinit() {
    // Processors are registered against this plugin's own class loader so the injected calls can
    // resolve the plugin's helper classes.
    ClassLoader cl = LogbackPlugin.class.getClassLoader();
    Integration integration = IntegrationFactory.getInstance();
    integration.addIntegrationProcessor(cl, "ch.qos.logback.classic.Logger", new LoggerCBP());
    integration.addIntegrationProcessor(cl, "ch.qos.logback.classic.util.ContextInitializer", new ContextInitializerCBP());
    integration.addIntegrationProcessor(cl, "ch.qos.logback.core.ContextBase", new ContextBaseCBP());
  }

  /**
   * @param cl the classloader that called us
   * @param crs allows you to search for the classes you need
   * @return true if we are required in this classloader
   */
  public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
    // Logger is used as the marker class; the plugin is only required where logback-classic is
    // visible.
    return crs.getClassResource("ch.qos.logback.classic.Logger") != null;
  }

  // information about this plugin

  public String getId() {
    return "logback_plugin";
  }

  public String getName() {
    return "Logback plugin";
  }

  public String getDescription() {
    return "<li>Remembers configuration files that Logback loaded it's configuration from (e.g. logback.xml). If updates to those files are detected, framework configuration is rebuilt.</li>";
  }

  public String getAuthor() {
    // No author is reported; callers must accept null here.
    return null;
  }

  public String getWebsite() {
    return null;
  }
}
