package runtime;

import android.content.Context;

import app.util2.AppPrefs;

/** Holds the application context the SDK was initialised with. */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private volatile Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The context given at init, else the running application. */
    public Context getContext() {
        return context != null ? context : AppPrefs.getApplication();
    }
}
