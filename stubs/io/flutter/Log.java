// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter;

/** The embedding's log facade; writes to android.util.Log. */
public final class Log {
  private Log() {}

  public static void i(String tag, String message) {
    android.util.Log.i(tag, message);
  }

  public static void e(String tag, String message, Throwable tr) {
    android.util.Log.e(tag, message, tr);
  }
}
