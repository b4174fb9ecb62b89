/*
 * Records deeplink accept and trigger events by assembling property objects and handing them to an
 * EventSender. The two public event methods build the event's own properties and call track, which
 * passes trackWhenReady to TaskRunner together with the config. That task checks initialization
 * and passes sendEvent to TaskRunner together with the sender; sendEvent merges identity fields,
 * the fixed common properties and the caller's properties before sending. The sender must be
 * supplied through setTracker before an event reaches sendEvent, since nothing else in the class
 * assigns it.
 */
package deeplink;

import android.text.TextUtils;

import core.SdkConfig;

import constants.DeeplinkConstants;

import fc.EventSender;

import org.json.JSONObject;

import tracker.EventTracker;

import app.log2.Logger2;

import util.JsonUtil;

import util.TaskRunner;

public class DeeplinkTracker implements EventTracker {

    /**
     * Properties added to every event; filled once in the constructor and only read after that.
     */
    private final JSONObject commonProps = new JSONObject();
    private final SdkConfig sdkInfo;
    private EventSender tracker;

    public DeeplinkTracker() {
        sdkInfo = SdkConfig.getInstance();
        // A failure here is only logged, leaving commonProps with whatever keys were added before
        // it; buildProperties skips merging it when it is empty.
        try {
            commonProps.putOpt("$function", "iop_deeplink");
            commonProps.putOpt("$biz_sdk_version", sdkInfo.getSdkVersion());
        } catch (Exception e) {
            Logger2.warn("DeeplinkEventTrackerImpl", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requires setTracker to have been called first; with no sender assigned, the call on tracker
     * throws.
     */
    private void sendEvent(String name, JSONObject properties) {
        tracker.send(name, buildProperties(properties));
    }

    private void trackWhenReady(String name, JSONObject properties) {
        // When the SDK is not yet initialized the event is dropped after an error log; it is not
        // queued for later.
        if (sdkInfo.isInitialized()) {
            TaskRunner.run(tracker, () -> sendEvent(name, properties));
        } else Logger2.error("DeeplinkEventTrackerImpl", "SDK 尚未完成初始化");
    }

    /**
     * Builds a fresh object for each event in three layers merged in this order: identity fields
     * from the config, then commonProps, then the caller's properties. An empty or null config
     * value writes no key at all, so a missing id type simply leaves $id_type out.
     */
    private JSONObject buildProperties(JSONObject properties) {
        JSONObject obj = new JSONObject();
        if (!TextUtils.isEmpty(sdkInfo.getAppType())) {
            try {
                obj.put("$app_type", sdkInfo.getAppType());
            } catch (Exception e) {
                Logger2.error("DeeplinkEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sdkInfo.getIdValue())) {
            try {
                obj.put("$id_val", sdkInfo.getIdValue());
            } catch (Exception e) {
                Logger2.error("DeeplinkEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sdkInfo.getIdType())) {
            try {
                obj.put("$id_type", sdkInfo.getIdType());
            } catch (Exception e) {
                Logger2.error("DeeplinkEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }


        if (commonProps.length() > 0) {
            JsonUtil.merge(commonProps, obj);
        }
        JsonUtil.merge(properties, obj);
        return obj;
    }

    @Override
    public String getName() {
        return DeeplinkConstants.TRACKER_NAME;
    }

    @Override
    public EventTracker copy() {
        return new DeeplinkTracker();
    }

    public void setTracker(EventSender tracker) {
        this.tracker = tracker;
    }

    /**
     * Defers the initialization check to a TaskRunner task rather than doing it on the caller's
     * thread.
     */
    public void track(String name, JSONObject properties) {
        TaskRunner.run(sdkInfo, () -> trackWhenReady(name, properties));
    }

    /**
     * Copies the caller's property object first and then sets the four ids, so put replaces any
     * same-named key that came from property; a null argument leaves such a key as it was.
     */
    public void trackDeeplinkAccept(String adId, String deeplinkId, String strategyId, String materialId, JSONObject property) {
        JSONObject eventProperties = new JSONObject();
        JsonUtil.merge(property, eventProperties);
        try {
            // The ad id goes under $id_val, the same key buildProperties fills from the config's
            // id value.
            if (adId != null) {
                eventProperties.put("$id_val", adId);
            }
            if (deeplinkId != null) {
                eventProperties.put("$deeplink_id", deeplinkId);
            }
            if (strategyId != null) {
                eventProperties.put("$strategy_id", strategyId);
            }
            if (materialId != null) {
                eventProperties.put("$material_id", materialId);
            }
            track("$deeplink_accept", eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as trackDeeplinkAccept, but the event is sent under the name $deeplink_trigger.
     */
    public void trackDeeplinkTrigger(String adId, String deeplinkId, String strategyId, String materialId, JSONObject property) {
        JSONObject eventProperties = new JSONObject();
        JsonUtil.merge(property, eventProperties);
        try {
            if (adId != null) {
                eventProperties.put("$id_val", adId);
            }
            if (deeplinkId != null) {
                eventProperties.put("$deeplink_id", deeplinkId);
            }
            if (strategyId != null) {
                eventProperties.put("$strategy_id", strategyId);
            }
            if (materialId != null) {
                eventProperties.put("$material_id", materialId);
            }
            track("$deeplink_trigger", eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
