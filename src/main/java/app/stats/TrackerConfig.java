/*
 * Abstract holder of tracker settings, exposed as plain mutable fields. Unset primitives start at
 * zero or false; the fields given initial values set the defaults, such as batches of 24, a queue
 * limit of 48 and a flush every 50 seconds.
 */
package app.stats;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

import app.transport.Codec2;
import app.transport.Interceptor;

abstract class TrackerConfig {
    public Integer retryCount;
    public String apiName;
    public String accessKey;
    public String endpoint;
    public List<String> tags;
    public JSONObject extraInfo;
    public boolean useHttps;
    public SSLSocketFactory sslSocketFactory;
    public boolean enableLogs;
    public boolean enableStat;
    boolean debug;
    public int batchSize = 24;
    public int maxQueueSize = 48;
    String userAgent;

    String orientation;
    int retryTimes;
    int maxRetryCount;
    /**
     * 32 × 1024 × 1024 = 33,554,432 bytes, which is 32 MiB.
     */
    long cacheSizeBytes = 32 * 1024 * 1024;
    boolean enableCache;
    int timeoutSeconds;
    public int flushIntervalSeconds = 50;
    int sessionTimeoutSeconds = 30;
    boolean ignoreNetworkState;
    boolean manualSession = false;
    boolean autoRecord = false;
    boolean hasNotified = false;
    boolean compressEnabled;
    boolean encryptEnabled;
    boolean autoReport;
    boolean sendOnLaunch = false;
    boolean enableRealtime;
    boolean rtDisabled = false;
    boolean enableNetworkCheck = true;
    boolean reportOnResume;
    boolean reportOnLaunch;
    boolean reportOnCrash;
    List<Interceptor> interceptors;
    Codec2 codec;
    /**
     * Boxed like retryCount, so it can be set to null, unlike the primitive flags.
     */
    public Boolean enabled = true;

    public boolean isDebug() {
        return debug;
    }
}
