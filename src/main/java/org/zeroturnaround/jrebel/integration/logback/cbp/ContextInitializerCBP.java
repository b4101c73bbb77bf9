/*
 * Rewrites logback's context initializer class as it loads so that each instance registers for
 * reloading and its context is reset before auto-configuration. Only a class that declares
 * findURLOfDefaultConfigurationFile is changed, and only when the pool's LoggerContext declares
 * reset.
 */
package org.zeroturnaround.jrebel.integration.logback.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtConstructor;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.JavassistUtil;
import org.zeroturnaround.jrebel.integration.logback.LogbackUtil;

public class ContextInitializerCBP extends CacheAwareJavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader classLoader, CtClass ctClass) throws Exception {
    if (
            JavassistUtil.hasDeclaredMethod(ctClass, "findURLOfDefaultConfigurationFile")
                    && LogbackUtil.isCompatibleVersionOfLogback(cp)
            ) {
      patchConstructors(ctClass);
      patchAutoConfig(ctClass);
    }
  }

  // Registers each new initializer together with its logger context
  private void patchConstructors(CtClass ctClass) throws CannotCompileException {
    CtConstructor[] cons = ctClass.getConstructors();
    for (int i = 0; i < cons.length; i++) {
      // insertAfter runs at the end of the constructor, after loggerContext is assigned; $0 is the
      // new initializer.
      cons[i].insertAfter(LogbackUtil.class.getName() + ".rememberContextInitializer($0, $0.loggerContext); ");
    }
  }

  // Resets the logger context before every auto-configuration
  private void patchAutoConfig(CtClass ctClass) throws Exception {
    CtMethod m = ctClass.getDeclaredMethod("autoConfig");
    // The unqualified loggerContext refers to the initializer's own field.
    m.insertBefore("loggerContext.reset(); ");
  }

  protected CachingPolicy getCachingPolicy(ClassPool cp, ClassLoader cl) {
    // Cached bytecode is keyed on the compatibility flag, so bytes cached for one logback setup
    // are not reused for the other.
    return CachingPolicy.keyOnFlags(LogbackUtil.isCompatibleVersionOfLogback(cp));
  }
}
