// Stands in for the host's detector that gives the first version its detectors find.
package org.zeroturnaround.javarebel.util;

public class FirstFoundVersionDetector implements FrameworkVersionDetector {

  private final FrameworkVersionDetector[] detectors;

  public FirstFoundVersionDetector(FrameworkVersionDetector[] detectors) {
    this.detectors = detectors;
  }

  public String getVersion() {
    for (FrameworkVersionDetector detector : detectors) {
      String version = detector.getVersion();
      if (version != null) {
        return version;
      }
    }
    return null;
  }
}
