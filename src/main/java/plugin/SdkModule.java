package plugin;

import java.util.Map;

/** A module of the SDK, started by SdkManager. */
public interface SdkModule {
    String getModuleName();

    int getPriority();

    void onStart();

    void onStop();

    void setUseHttps(boolean useHttps);

    void onParams(Map<String, Object> params);

    void setupTracker();
}
