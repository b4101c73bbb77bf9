// Stands in for the host's version report: prints the name and the version found to the host's log.
package org.zeroturnaround.javarebel.util;

import org.zeroturnaround.javarebel.LoggerFactory;

public class VersionStats {

  private final String name;

  private final FrameworkVersionDetector detector;

  public VersionStats(String name, FrameworkVersionDetector detector) {
    this.name = name;
    this.detector = detector;
  }

  public void report() {
    LoggerFactory.getLogger("Agent").info("Found " + name + " " + detector.getVersion());
  }
}
