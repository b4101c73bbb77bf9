// Stands in for the host's resource helper.
package org.zeroturnaround.javarebel.integration.util;

import java.io.File;
import java.net.URL;

import org.zeroturnaround.javarebel.Resource;

public class ResourceUtil {

  public static Resource asResource(URL url) {
    return () -> {
      try {
        return "file".equals(url.getProtocol()) ? new File(url.toURI()).lastModified() : url.openConnection().getLastModified();
      } catch (Exception e) {
        return 0;
      }
    };
  }
}
