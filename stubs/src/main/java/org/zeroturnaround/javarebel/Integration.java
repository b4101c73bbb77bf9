// Stands in for the host's processor registry; it hands each registered class to its processor as it loads.
package org.zeroturnaround.javarebel;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;

public class Integration implements ClassFileTransformer {

  private final Map<String, ClassBytecodeProcessor> processors = new HashMap<>();

  public void addIntegrationProcessor(ClassLoader cl, String className, ClassBytecodeProcessor processor) {
    processors.put(className, processor);
  }

  public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
    String name = className == null ? null : className.replace('/', '.');
    ClassBytecodeProcessor processor = processors.get(name);
    if (processor == null) {
      return null;
    }
    try {
      return processor.process(loader, name, bytes);
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }
}
