// Stands in for the host's log monitoring: on with -Dagent.logMonitor=true, it copies log messages to the host's log.
package org.zeroturnaround.javarebel.integration.util;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;

public class LogMonitorHelper {

  private static final Logger LOG = LoggerFactory.getLogger("LogMonitor");

  public static boolean shouldMonitorLogMethod() {
    return Boolean.getBoolean("agent.logMonitor");
  }

  public static void monitorLogMethod(String message) {
    LOG.info(message);
  }
}
