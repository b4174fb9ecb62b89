package harness;

import org.junit.runner.notification.RunListener;

/**
 * Android's runtime installs a default uncaught-exception handler before any Application starts, and the app's
 * CrashReporter hands on to it; Robolectric installs none. Surefire loads this listener before the first test.
 */
public class RuntimeHandler extends RunListener {
  public RuntimeHandler() {
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
        System.err.println("uncaught in " + thread.getName());
        e.printStackTrace();
      });
    }
  }
}
