// Stands in for the host's Javassist utilities.
package org.zeroturnaround.javarebel.integration.util;

import javassist.CtClass;
import javassist.CtMethod;

public class JavassistUtil {

  public static boolean hasDeclaredMethod(CtClass ctClass, String name) {
    for (CtMethod method : ctClass.getDeclaredMethods()) {
      if (method.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }
}
