/*
 * Rewrites Logback's Logger so each patched logging method first checks whether JRebel's check
 * interval has passed since the last check and, if so, passes the logger's loggerContext to
 * LogbackUtil.reinitializeContext. The layout is read from the bytecode: newer classes funnel
 * calls through three filterAndLog methods, which are patched directly, while older compatible
 * ones get every public level-method overload patched. When log monitoring is enabled, the message
 * argument is also handed to LogMonitorHelper.
 */
package org.zeroturnaround.jrebel.integration.logback.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.JavassistUtil;
import org.zeroturnaround.javarebel.integration.util.LogMonitorHelper;
import org.zeroturnaround.jrebel.integration.logback.LogbackReloader;
import org.zeroturnaround.jrebel.integration.logback.LogbackUtil;

public class LoggerCBP extends CacheAwareJavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader classLoader, CtClass ctClass) throws Exception {
    // The presence of filterAndLog_0_Or3Plus picks the layout; if neither branch applies, the
    // class is left unchanged.
    if (isNewerThan0914(ctClass)) { // versions 0.9.14+
      // One static timestamp per Logger class, shared by all its loggers; starting at load time
      // means the first reload check waits a full interval.
      ctClass.addField(CtField.make("private static volatile long lastUpdateCheckTime = System.currentTimeMillis();", ctClass));

      // the fourth parameter of the filterAndLog methods is the log message
      patchLoggerMethod(ctClass.getDeclaredMethod("filterAndLog_0_Or3Plus"), "$4");
      patchLoggerMethod(ctClass.getDeclaredMethod("filterAndLog_1"), "$4");
      patchLoggerMethod(ctClass.getDeclaredMethod("filterAndLog_2"), "$4");
    } else if (LogbackUtil.isCompatibleVersionOfLogback(cp)) {
      // let the javassist compiler resolve names from the reloader package
      String reloaderClass = LogbackReloader.class.getName();
      // For example, org.zeroturnaround.jrebel.integration.logback.LogbackReloader yields
      // org.zeroturnaround.jrebel.integration.logback.
      String reloaderPackage = reloaderClass.substring(0, reloaderClass.lastIndexOf('.'));
      cp.importPackage(reloaderPackage);

      ctClass.addField(CtField.make("private static volatile long lastUpdateCheckTime = System.currentTimeMillis();", ctClass));

      String[] methodNames = new String[] {"trace", "debug", "error", "info", "warn"};

      CtClass stringClass = cp.get("java.lang.String");
      CtClass throwableClass = cp.get("java.lang.Throwable");
      CtClass objectClass = cp.get("java.lang.Object");
      CtClass objectArrayClass = cp.get("java.lang.Object[]");
      CtClass markerClass = cp.get("org.slf4j.Marker");

      // Ten parameter lists times five level names gives 50 overloads; each must be declared,
      // since getDeclaredMethod throws NotFoundException otherwise.
      CtClass[][] signatures = new CtClass[][] {
          {stringClass},
          {stringClass, throwableClass},
          {stringClass, objectClass},
          {stringClass, objectClass, objectClass},
          {stringClass, objectArrayClass},
          {markerClass, stringClass},
          {markerClass, stringClass, throwableClass},
          {markerClass, stringClass, objectClass},
          {markerClass, stringClass, objectClass, objectClass},
          {markerClass, stringClass, objectArrayClass}
      };

      for (int i = 0; i < signatures.length; i++) {
        CtClass[] signature = signatures[i];
        // With a Marker first, the message is the second argument ($2) instead of the first ($1).
        boolean hasMarker = signature[0] == markerClass;

        for (int j = 0; j < methodNames.length; j++) {
          String methodName = methodNames[j];
          CtMethod m = ctClass.getDeclaredMethod(methodName, signature);
          patchLoggerMethod(m, hasMarker ? "$2" : "$1");
        }
      }
    }

  }

  private boolean isNewerThan0914(CtClass ctClass) {
    return JavassistUtil.hasDeclaredMethod(ctClass, "filterAndLog_0_Or3Plus");
  }

  private void patchLoggerMethod(CtMethod m, String logStringIndex) throws CannotCompileException {
    if (LogMonitorHelper.shouldMonitorLogMethod()) {
      // insertBefore prepends, so the reload check added below ends up running before this monitor
      // call.
      m.insertBefore(LogMonitorHelper.class.getName() + ".monitorLogMethod(" + logStringIndex + ");");
    }
    // check if time to reload configuration
    m.insertBefore(" if (System.currentTimeMillis() - lastUpdateCheckTime > " + ConfigurationFactory.class.getName()
        + ".getInstance().getCheckInterval()) { "
        + "    lastUpdateCheckTime = System.currentTimeMillis();  "
        + "    " + LogbackUtil.class.getName() + ".reinitializeContext(loggerContext); "
        + "    } ");
  }

  @Override
  protected CachingPolicy getCachingPolicy(ClassPool cp, ClassLoader cl) {
    // Keys cached output on the compatibility and monitoring flags that process depends on, so
    // cached bytecode is reused only for a matching combination.
    return CachingPolicy.keyOnFlags(LogbackUtil.isCompatibleVersionOfLogback(cp), LogMonitorHelper.shouldMonitorLogMethod());
  }
}
