/*
 * Keeps a reloader for each logback logger context so that patched logback code can re-run that
 * context's initialization later. rememberContextInitializer wraps an initializer in a
 * LogbackReloader, stores it in the context's public logbackReloader field and adds a weak entry
 * to the shared map under a lock. reinitializeContext reads that entry and triggers the reload.
 * Separate helpers test a class pool for a usable logback and report logback's major.minor
 * version.
 */
package org.zeroturnaround.jrebel.integration.logback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.util.FirstFoundVersionDetector;
import org.zeroturnaround.javarebel.util.FrameworkVersionDetector;
import org.zeroturnaround.javarebel.util.FrameworkVersionDetectors;
import org.zeroturnaround.javarebel.util.MajorMinorOnlyFrameworkVersion;
import org.zeroturnaround.javarebel.util.MavenVersionDetector;
import org.zeroturnaround.javarebel.util.VersionStats;

public class LogbackUtil {

  // logger context -> weak reference to the reloader for its context initializer; the reloader
  // reaches its context through the initializer, so the context holds it instead of this map
  private static final Map reloaders = new WeakHashMap();

  private static final Logger LOG = LoggerFactory.getInstance().productPrefix("LOGBack");

  public static void rememberContextInitializer(Object contextInitializerInstance, Object loggerContext) throws Exception {
    try {
      synchronized (reloaders) {
        LogbackReloader instance = new LogbackReloader(contextInitializerInstance);
        // The context's class must declare a public field named logbackReloader; if it doesn't,
        // the exception skips the map update below.
        loggerContext.getClass().getField("logbackReloader").set(loggerContext, instance);
        reloaders.put(loggerContext, new WeakReference(instance));
      }
    } catch (Exception e) {
      // Failures only reach trace level, so a context that can't be registered is simply never
      // reloaded.
      LOG.trace(e.getMessage(), e);
    }
  }

  public static void reinitializeContext(Object loggerContext) throws Exception {
    try {
      LogbackReloader instance = null;
      synchronized (reloaders) {
        WeakReference ref = (WeakReference) reloaders.get(loggerContext);
        // A null result means the context was never registered or its reloader has already been
        // collected.
        instance = ref == null ? null : (LogbackReloader) ref.get();
      }
      // The reload runs after the lock is released, so other registrations aren't blocked while it
      // works.
      if (instance != null && !instance.invalid) {
        instance.doContextReinitialize();
      }
    } catch (Exception e) {
      LOG.error(e);
    }
  }

  public static boolean isCompatibleVersionOfLogback(ClassPool cp) {
    try {
      CtClass loggerContextClass = cp.get("ch.qos.logback.classic.LoggerContext");
      // Javassist throws rather than returning null when reset is missing, so the catch below is
      // what yields false.
      return loggerContextClass.getDeclaredMethod("reset") != null;
    } catch (Exception e) {
      return false;
    }
  }

  public static void detectVersion(Class<?> target) {
    // Bundle metadata is tried before Maven metadata, and each result is cut to major.minor.
    new VersionStats("logback", new FirstFoundVersionDetector(new FrameworkVersionDetector[]{
            new MajorMinorOnlyFrameworkVersion(FrameworkVersionDetectors.byBundle(target)),
            new MajorMinorOnlyFrameworkVersion(new MavenVersionDetector(target, "ch.qos.logback", "logback-classic"))})
    ).report();
  }

}
