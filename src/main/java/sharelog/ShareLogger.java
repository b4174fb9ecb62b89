/*
 * Routes the share SDK's logging interface to android.util.Log, one log level per method.
 */
package sharelog;

import android.util.Log;

import androidx.annotation.Nullable;

import com.xingin.xhssharesdk.log.IShareLogger;

public final class ShareLogger implements IShareLogger {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message, @Nullable Throwable exception) {
        // The error-level method writes at warning level, so its output is indistinguishable by
        // level from w.
        Log.w(tag, message, exception);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void w(String tag, String message, @Nullable Throwable exception) {
        Log.w(tag, message, exception);
    }

}
