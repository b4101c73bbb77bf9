// Stand-in application: logs as many numbered lines through SLF4J as its argument says, one a second.
package app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingApp {

  public static void main(String[] args) throws InterruptedException {
    Logger log = LoggerFactory.getLogger(LoggingApp.class);
    int count = Integer.parseInt(args[0]);
    for (int i = 1; i <= count; i++) {
      log.info("line {}", i);
      Thread.sleep(1000);
    }
  }
}
