/*
 * DexClassLoader over the given dex path that reports itself loaded once registerClasses has run.
 * registerClasses passes each map value and this loader through helper calls, then hands the
 * resulting Class, paired with its key class, to another helper.
 */
package support;

import android.util.Base64;

import androidx.annotation.NonNull;

import dalvik.system.DexClassLoader;

import java.util.Map;

public class PluginClassLoader extends DexClassLoader {

    /**
     * volatile so that a flag set by registerClasses on one thread is seen by isLoaded on another.
     */
    private volatile boolean loaded;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void registerClasses(@NonNull Map<Class, String> classMapper) {
        String methodName = new String(Base64.decode("", 3));
        for (Map.Entry<Class, String> entry : classMapper.entrySet()) {
            com.qumeng.advlib.common.b.c().a(entry.getKey(),
                    (Class) com.qumeng.advlib.common.c_2.a(this).a(methodName, new Object[]{entry.getValue()}).c());
        }
        // Set only after every entry has been processed; an exception partway through leaves it
        // false.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
