// Stands in for the host's reflection helper: calls a method found by name and argument count.
package org.zeroturnaround.javarebel.integration.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

  public static Object invoke(Object target, String name, Object... args) throws Exception {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.getParameterCount() == args.length) {
          method.setAccessible(true);
          return method.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }
}
