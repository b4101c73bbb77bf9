// Stands in for the host's detector that reads the version from a jar's Maven pom.properties.
package org.zeroturnaround.javarebel.util;

import java.io.InputStream;
import java.util.Properties;

public class MavenVersionDetector implements FrameworkVersionDetector {

  private final Class<?> target;

  private final String path;

  public MavenVersionDetector(Class<?> target, String groupId, String artifactId) {
    this.target = target;
    path = "META-INF/maven/" + groupId + "/" + artifactId + "/pom.properties";
  }

  public String getVersion() {
    try (InputStream in = target.getClassLoader().getResourceAsStream(path)) {
      Properties properties = new Properties();
      properties.load(in);
      return properties.getProperty("version");
    } catch (Exception e) {
      return null;
    }
  }
}
