package core;

import env.Environment;

/**
 * The SDK's configuration. The plug-in fills a new one for init; SdkManager copies it into the
 * shared instance that the modules read.
 */
public class SdkConfig {
    static final String SDK_VERSION = "1.0.0";
    private static final SdkConfig INSTANCE = new SdkConfig();

    private String appKey;
    private String appSecret;
    private String appName;
    private String appType;
    private boolean oversea;
    private String idValue;
    private String idType;
    private String deviceId;
    private volatile Environment environment = Environment.prod;
    private volatile boolean initialized;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** Takes the app's settings from c. */
    void copyFrom(SdkConfig c) {
        appKey = c.appKey;
        appSecret = c.appSecret;
        appName = c.appName;
        appType = c.appType;
        oversea = c.oversea;
    }

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppSecret() { return appSecret; }
    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppType() { return appType; }
    public void setAppType(String appType) { this.appType = appType; }
    public void setOversea(boolean oversea) { this.oversea = oversea; }
    public boolean isOverseas() { return oversea; }

    /** The app's id towards the server: its app key. */
    public String getAppId() { return appKey; }
    /** The caller named in each request body: the app key. */
    public String getCaller() { return appKey; }
    /** The key request bodies are signed with: the app secret. */
    public String getSignKey() { return appSecret; }
    public String getDeviceId() { return deviceId; }

    public String getSdkVersion() { return SDK_VERSION; }
    public String getIdValue() { return idValue; }
    public String getIdType() { return idType; }
    void setId(String idValue, String idType) { this.idValue = idValue; this.idType = idType; }

    public Environment getEnvironment() { return environment; }
    void setEnvironment(Environment environment) { this.environment = environment; }
    public boolean isInitialized() { return initialized; }
    void setInitialized(boolean initialized) { this.initialized = initialized; }
}
