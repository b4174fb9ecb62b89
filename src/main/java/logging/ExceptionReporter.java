package logging;

import app.log2.Logger2;

/**
 * Logging for the analytics uploader and event store: caught exceptions and plain messages go to
 * the app logger.
 */
public final class ExceptionReporter {
  private static final String TAG = "SEPB";

  private ExceptionReporter() {
  }

  public static void report(Throwable e) {
    Logger2.INSTANCE.logThrowable(TAG, e);
  }

  public static void reportException(Throwable e) {
    report(e);
  }

  public static void log(String tag, String msg) {
    Logger2.INSTANCE.info(tag, msg);
  }
}
