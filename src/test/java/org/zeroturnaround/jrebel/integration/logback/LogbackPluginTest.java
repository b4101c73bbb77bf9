/*
 * Checks the logback plug-in through what it prints: each test redirects System.out into a buffer,
 * builds a fresh LoggerContext, logs, and searches the captured text. Reload tests need the
 * helpers in order: configure() names a temporary XML file in logback.configurationFile before
 * start() auto-configures from it, and change() rewrites that file and waits before the next event
 * is logged. The @After method clears the property, so a later test that calls start() without
 * configure() gets logback's defaults.
 */
package org.zeroturnaround.jrebel.integration.logback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zeroturnaround.javarebel.Agent;

// Runs under the stand-in host, which loads LogbackPlugin; the check interval is 100 ms.
public class LogbackPluginTest {

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  private PrintStream stdout;

  @Before
  public void captureOutput() {
    stdout = System.out;
    // Autoflush pushes each println into the buffer at once, so the output is complete when a test
    // reads it.
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void restore() {
    System.setOut(stdout);
    System.clearProperty("logback.configurationFile");
  }

  @Test
  public void patchesLogbackOnlyWhereItCanBeSeen() throws Exception {
    // Throws NoSuchFieldException, failing the test, unless the loaded Logger class carries this
    // field.
    Logger.class.getDeclaredField("lastUpdateCheckTime");
    // With no URLs and a null parent, this loader sees only bootstrap classes, so it cannot see
    // logback and the plug-in must stay disabled.
    ClassLoader empty = new URLClassLoader(new URL[0], null);
    assertFalse(new LogbackPlugin().checkDependencies(empty, Agent.resourcesOf(empty)));
  }

  @Test
  public void reloadsChangedConfigurationOnly() throws Exception {
    File file = configure();
    Logger logger = start();
    System.gc();
    change(file, config("B %msg%n"));
    logger.info("changed");
    // A second wait past the interval lets another check run, so the counts below also show that
    // an unchanged file is not reloaded.
    Thread.sleep(200);
    logger.info("unchanged");
    String log = out.toString();
    // Splitting on a marker and subtracting one counts its occurrences: "x R y R z" gives 3 parts,
    // so 2.
    assertEquals(1, log.split("Reloading configuration").length - 1);
    assertEquals(1, log.split("B changed").length - 1);
    // The first message after the change already uses pattern B, so the check runs before that
    // event is written.
    assertFalse(log.contains("A changed"));
    assertTrue(log.contains("B unchanged"));
  }

  @Test
  public void releasesDiscardedContext() throws Exception {
    configure();
    WeakReference<LoggerContext> context = new WeakReference<>(start().getLoggerContext());
    // Up to 50 collections, 10 ms apart; the loop stops early once the reference clears.
    for (int i = 0; i < 50 && context.get() != null; i++) {
      System.gc();
      Thread.sleep(10);
    }
    assertNull(context.get());
  }

  @Test
  public void keepsLoggingWhenChangedConfigurationIsBroken() throws Exception {
    File file = configure();
    Logger logger = start();
    // An unclosed root element makes the new file unparsable; the error must appear in the output,
    // and logger.info must not throw.
    change(file, "<configuration>");
    logger.info("broken");
    assertTrue(out.toString().contains("JoranException"));
  }

  @Test
  public void logsWithDefaultsWithoutConfigurationFile() throws Exception {
    // No configure() runs here, so autoConfig finds no configuration file and falls back to
    // defaults, whose pattern prints the logger name before " - ".
    Logger logger = start();
    Thread.sleep(200);
    logger.info("defaults");
    assertTrue(out.toString().contains("test - defaults"));
    assertFalse(out.toString().contains("Exception"));
  }

  @Test
  public void reportsMajorMinorVersionForEachNewContext() {
    new LoggerContext();
    // Only major.minor is expected, followed directly by a line separator, so "1.2.3" must be cut
    // to "1.2".
    assertTrue(out.toString().contains("logback 1.2" + System.lineSeparator()));
  }

  @Test
  public void handsLogMessagesToTheHostWhenMonitoring() throws Exception {
    start().info("monitored");
    assertTrue(out.toString().contains("[LogMonitor] monitored"));
  }

  private static File configure() throws Exception {
    File file = File.createTempFile("logback", ".xml");
    file.deleteOnExit();
    // Events logged before a reload start with "A ".
    Files.write(file.toPath(), config("A %msg%n").getBytes());
    System.setProperty("logback.configurationFile", file.getPath());
    return file;
  }

  private static String config(String pattern) {
    return "<configuration><appender name='OUT' class='ch.qos.logback.core.ConsoleAppender'><encoder><pattern>"
        + pattern + "</pattern></encoder></appender><root level='INFO'><appender-ref ref='OUT'/></root></configuration>";
  }

  /**
   * A new context for each call keeps tests from sharing logback's static default context.
   */
  private static Logger start() throws Exception {
    LoggerContext context = new LoggerContext();
    new ContextInitializer(context).autoConfig();
    return context.getLogger("test");
  }

  // Moves the modification time forward and waits out the check interval.
  private static void change(File file, String content) throws Exception {
    long time = file.lastModified();
    Files.write(file.toPath(), content.getBytes());
    // Ten seconds ahead keeps the new time distinct even on file systems that store times in whole
    // seconds.
    file.setLastModified(time + 10000);
    Thread.sleep(200);
  }
}
