// Stands in for the host's lookup of class files.
package org.zeroturnaround.javarebel;

public interface ClassResourceSource {

  Resource getClassResource(String className);
}
