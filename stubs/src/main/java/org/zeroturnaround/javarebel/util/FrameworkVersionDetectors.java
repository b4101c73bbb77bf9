// Stands in for the host's detectors: byBundle reads Bundle-Version from the manifest of the class's jar.
package org.zeroturnaround.javarebel.util;

import java.io.File;
import java.util.jar.JarFile;

public class FrameworkVersionDetectors {

  public static FrameworkVersionDetector byBundle(Class<?> target) {
    return () -> {
      try (JarFile jar = new JarFile(new File(target.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
        return jar.getManifest().getMainAttributes().getValue("Bundle-Version");
      } catch (Exception e) {
        return null;
      }
    };
  }
}
