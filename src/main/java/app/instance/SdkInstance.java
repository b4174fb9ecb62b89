/*
 * Keeps one SdkInstance per package name for the life of the process, creating a PackageInstance
 * on the first request. getInstance resolves the package from the application context when there
 * is one, so the stored instance holds that context rather than the caller's.
 */
package app.instance;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.core.Instance;
import app.core.impl.PackageInstance;

@Deprecated
public abstract class SdkInstance implements Instance {

    private static final Map<String, SdkInstance> instances = new HashMap<>();

    private static final Object lock = new Object();

    public static SdkInstance getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        Context targetContext = appContext != null ? appContext : context;
        String packageName = targetContext.getPackageName();
        return getInstanceForPackage(targetContext, packageName);
    }

    public static SdkInstance getInstanceForPackage(Context context, String packageName) {
        synchronized (lock) {
            SdkInstance instance = instances.get(packageName);
            // Lookup and insert run under the same lock, so concurrent first calls for one package
            // share one instance.
            if (instance == null) {
                instance = new PackageInstance(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

}
