/*
 * Static helpers that read and write long and string values in one SharedPreferences file in
 * device-protected storage; every helper goes through getPrefs.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceStorage {


    private static SharedPreferences prefs;

    public static long getLongValue(final String key, final long defValue, Context ctx) {
        final SharedPreferences p = DeviceStorage.getPrefs(ctx);
        return p.getLong(key, defValue);
    }

    public static String getStringValue(final String key, final String defValue, Context ctx) {
        final SharedPreferences p = DeviceStorage.getPrefs(ctx);
        return p.getString(key, defValue);
    }

    /**
     * The first Context passed creates the shared instance, and later contexts are ignored.
     * Device-protected storage needs API 24 and can be read before the user unlocks the device.
     */
    public static synchronized SharedPreferences getPrefs(final Context ctx) {
        if (prefs == null) {
            prefs = ctx.createDeviceProtectedStorageContext().getSharedPreferences("aegis", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    public static void putLongValue(final String key, final long value, Context ctx) {
        getPrefs(ctx).edit().putLong(key, value).apply();
    }

    public static void putStringValue(final String key, final String value, Context ctx) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }
}
