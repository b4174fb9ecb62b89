/*
 * Public operations of the tracker: version details, user, device and app-key identity, channel,
 * logging, auto-tracking, event callbacks, screen orientation and system information.
 */
package app.stats;

import org.json.JSONObject;

import app.tracker.TrackerBase;

public interface TrackerApi extends TrackerBase {
    String getSdkVersion();

    int getVersionCode();

    void setAutoTrack(boolean autoTrack);

    boolean handle(StatsSdk.EventCallback handler);

    void enableLog(boolean enable);

    void setChannel(String channel);

    String getUserId();

    void setAppKey(String key);

    String getAppKey();

    void setUserId(String userId);

    String getDeviceId();

    String getScreenOrientation();

    JSONObject getSystemInfo();
}
