/*
 * Thin wrappers over android.util.Log. Each wrapper passes its tag through buildTag, so every SDK
 * message carries one fixed prefix; error, info and warning are logged, and debug is dropped.
 */
package sdk.util;

import android.util.Log;

public class SdkLog {
    
    /**
     * Because all levels share this prefix, every SDK log line can be filtered by it.
     */
    private static String buildTag(String moduleTag) {
        return "SecurityComp10200303: " + moduleTag;
    }

    
    public static void logErrorWithThrowable(String tag, String message, Throwable tr) {
        Log.e(buildTag(tag), message, tr);
    }

    
    public static void logError(String tag, String message) {
        Log.e(buildTag(tag), message);
    }

    // Debug output is disabled.
    public static void logDebug(String tag, String message) {
    }
    
    public static void logInfo(String tag, String message) {
        Log.i(buildTag(tag), message);
    }
    
    public static void logWarning(String tag, String message) {
        Log.w(buildTag(tag), message);
    }
}
