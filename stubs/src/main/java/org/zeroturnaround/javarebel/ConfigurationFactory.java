// Stands in for the host's settings: the check interval in milliseconds, from -Dagent.checkInterval.
package org.zeroturnaround.javarebel;

public class ConfigurationFactory {

  private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

  public static ConfigurationFactory getInstance() {
    return INSTANCE;
  }

  public long getCheckInterval() {
    return Long.getLong("agent.checkInterval", 1000);
  }
}
