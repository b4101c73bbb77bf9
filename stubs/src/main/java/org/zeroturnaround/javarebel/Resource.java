// Stands in for the host's resource.
package org.zeroturnaround.javarebel;

public interface Resource {

  long lastModified();
}
