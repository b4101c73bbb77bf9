// Stands in for the host's Javassist processor: builds the ClassPool, runs process() and caches the result.
package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;
import org.zeroturnaround.javarebel.ClassBytecodeProcessor;

public abstract class CacheAwareJavassistClassBytecodeProcessor implements ClassBytecodeProcessor {

  private final Map<List<Object>, byte[]> cache = new ConcurrentHashMap<>();

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;

  protected CachingPolicy getCachingPolicy(ClassPool cp, ClassLoader cl) {
    return CachingPolicy.keyOnFlags();
  }

  public byte[] process(ClassLoader cl, String className, byte[] bytecode) throws Exception {
    ClassPool cp = new ClassPool(true);
    cp.appendClassPath(new LoaderClassPath(cl));
    cp.appendClassPath(new LoaderClassPath(getClass().getClassLoader()));
    List<Object> key = Arrays.asList(className, ByteBuffer.wrap(bytecode), getCachingPolicy(cp, cl).key);
    byte[] result = cache.get(key);
    if (result == null) {
      CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytecode));
      process(cp, cl, ctClass);
      result = ctClass.toBytecode();
      cache.put(key, result);
    }
    return result;
  }

  public static class CachingPolicy {

    private final String key;

    private CachingPolicy(String key) {
      this.key = key;
    }

    public static CachingPolicy keyOnFlags(boolean... flags) {
      return new CachingPolicy(Arrays.toString(flags));
    }
  }
}
