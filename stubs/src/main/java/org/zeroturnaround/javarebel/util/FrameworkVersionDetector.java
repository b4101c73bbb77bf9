// Stands in for the host's version detector: the version found, or null.
package org.zeroturnaround.javarebel.util;

public interface FrameworkVersionDetector {

  String getVersion();
}
