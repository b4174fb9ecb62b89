/*
 * Holds one process-wide Application, set once through init, and hands out things derived from it:
 * its ContentResolver, a weak reference to it, system-property lookups, and named private
 * SharedPreferences wrapped in Preferences. init must run before the other accessors are used.
 * Until then getContentResolver returns null, getAppString returns an empty string, and
 * getPreferences has no context to open preferences with. Preferences writes go straight to disk
 * through commit while autoCommit is true.
 */
package app.util2;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.SystemPropertyReader;

import java.lang.ref.WeakReference;

public class AppPrefs {

    /**
     * Set only by init, which keeps the first non-null value it receives; later calls leave it
     * unchanged.
     */
    private static Application app = null;

    public static Application getApplication() {
        return app;
    }

    public static ContentResolver getContentResolver() {
        if (app != null) {
            return app.getContentResolver();
        }
        return null;
    }

    @NonNull
    public static WeakReference<Context> getApplicationRef() {
        // A new WeakReference is built on each call, and it holds null when init has not run.
        return new WeakReference<>(app);
    }

    @NonNull
    public static AppPrefs.Preferences getPreferences(String prefsName) {
        return new AppPrefs.Preferences(app, prefsName);
    }

    public static String getAppString(String key) {
        if (app != null) {
            // The lookup is delegated to SystemPropertyReader with the application as context. The
            // empty-string fallback below lets callers skip a null check before init.
            return SystemPropertyReader.INSTANCE.readSystemProperty(app, key);
        }
        return "";
    }

    /**
     * Synchronized so that two threads racing to initialise cannot both pass the null check. The
     * first non-null application wins, and a null argument is ignored.
     */
    public static synchronized void init(Application app) {
        if (AppPrefs.app == null && app != null) {
            AppPrefs.app = app;
        }
    }

    public static class Preferences {
        private SharedPreferences sharedPreferences;
        private SharedPreferences.Editor editor;
        /**
         * While true, putString and remove commit each change at once and return the result of
         * commit.
         */
        private boolean autoCommit = true;

        private Preferences(Context context, String prefsName) {
            sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        public void clear() {
            // apply writes asynchronously and reports nothing, unlike putString and remove, which
            // block on commit.
            sharedPreferences.edit().clear().apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        public SharedPreferences.Editor edit() {
            return sharedPreferences.edit();
        }

        public String getString(String key) {
            return getString(key, null);
        }

        public String getString(String key, String defaultValue) {
            return sharedPreferences.getString(key, defaultValue);
        }

        public boolean putString(String key, String value) {
            if (autoCommit) {
                // commit blocks until the value is written and returns false if the write failed.
                return sharedPreferences.edit().putString(key, value).commit();
            } else {
                editor = editor.putString(key, value);
                return true;
            }
        }

        public boolean remove(String key) {
            if (autoCommit) {
                return sharedPreferences.edit().remove(key).commit();
            } else {
                editor = editor.remove(key);
                return true;
            }
        }
    }

}
