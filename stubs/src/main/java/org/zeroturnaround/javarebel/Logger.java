// Stands in for the host's log: prints to standard output; trace only with -Dagent.trace=true.
package org.zeroturnaround.javarebel;

public class Logger {

  private final String prefix;

  Logger(String prefix) {
    this.prefix = "[" + prefix + "] ";
  }

  public void info(String message) {
    System.out.println(prefix + message);
  }

  public void error(Throwable t) {
    System.out.print(prefix);
    t.printStackTrace(System.out);
  }

  public void trace(String message, Throwable t) {
    if (Boolean.getBoolean("agent.trace")) {
      info(message + ": " + t);
    }
  }
}
