// Stands in for the host's bytecode processor: bytes in, bytes out.
package org.zeroturnaround.javarebel;

public interface ClassBytecodeProcessor {

  byte[] process(ClassLoader cl, String className, byte[] bytecode) throws Exception;
}
