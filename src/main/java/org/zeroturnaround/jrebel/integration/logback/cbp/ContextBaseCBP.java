/*
 * Rewrites Logback's ContextBase so each instance gets an untyped public logbackReloader slot and,
 * once constructed, reports its runtime class to LogbackUtil.detectVersion.
 */
package org.zeroturnaround.jrebel.integration.logback.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.javarebel.integration.support.CBPs;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;
import org.zeroturnaround.jrebel.integration.logback.LogbackUtil;

public class ContextBaseCBP extends CacheAwareJavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader classLoader, CtClass ctClass) throws Exception {
    // Each context holds its own reloader, so the reloader lives exactly as long as the context.
    ctClass.addField(CtField.make("public Object logbackReloader;", ctClass));
    // The call is placed after the constructors, and getClass() yields the concrete subclass being
    // built rather than ContextBase itself.
    CBPs.process(cp, ctClass).insertAfterLeafCtors(LogbackUtil.class.getName() + ".detectVersion(getClass());");
  }

}
