/*
 * Builds resource event properties and hands them to an injected EventSender. Common props
 * ($function, $biz_sdk_version) are fixed at construction. Each event also gets app type and id
 * fields, read from SdkConfig when the event is built, followed by the caller's fields. report()
 * adds a $status flag and goes through track(), which defers to TaskRunner and sends only when
 * SdkConfig reports it is initialized. setSender must run before the first send, since
 * sendTrackEvent calls the sender directly.
 */
package app.resource;

import android.text.TextUtils;

import core.SdkConfig;
import loader.EventReporter;
import fc.EventSender;
import tracker.EventTracker;

import constants.DeeplinkConstants;

import org.json.JSONObject;

import app.log2.Logger2;
import util.JsonUtil;
import util.TaskRunner;

/**
 * 资源事件跟踪器
 */
public class ResourceSiteEventTracker implements EventTracker, EventReporter {

    /** 事件发送器 */
    private EventSender sender;
    // 基础属性
    private final JSONObject commonProps = new JSONObject();
    private final SdkConfig config = SdkConfig.getInstance();

    /**
     * Failures while filling the common props are only logged, so the tracker is still created,
     * possibly with fewer common fields.
     */
    public ResourceSiteEventTracker() {
        try {
            // 公共属性 相关
            commonProps.putOpt("$function", "iop_resource");
            commonProps.putOpt("$biz_sdk_version", config.getSdkVersion());
        } catch (Exception e) {
            Logger2.warn("ResourceSiteEventTrackerImpl", e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return DeeplinkConstants.RESOURCE_TRACKER;
    }

    @Override
    public EventTracker copy() {
        // Returns a fresh tracker with its own common props; the sender field is not carried over,
        // so only setSender can supply one.
        return new ResourceSiteEventTracker();
    }

    /**
     * 注入事件发送器
     * @param eventSender 事件发送器
     */
    void setSender(EventSender eventSender) {
        sender = eventSender;
    }

    public void track(String eventName, JSONObject jsonObject) {
        // 交由 TaskRunner 执行
        TaskRunner.run(config, ()->trackEventIfReady(eventName, jsonObject));

    }

    private void trackEventIfReady(String eventName, JSONObject jsonObject) {
        // 检查 SdkConfig 是否已初始化
        if (config.isInitialized()) {
            // Readiness is checked when the deferred task runs, not when track() is called; if the
            // config is not initialized yet, the event is logged and dropped.
            TaskRunner.run(sender, ()->sendTrackEvent(eventName, jsonObject));
        } else {
            Logger2.error("ResourceSiteEventTrackerImpl", "SDK 尚未完成初始化");
        }
    }


    private void sendTrackEvent(String eventName, JSONObject jsonObject) {
        sender.send(eventName, buildEventProps(jsonObject));
    }

    @Override
    public void report(JSONObject call, Boolean status) {
        JSONObject props = buildEventProps(call);
        try {
            // A true status becomes "1" and false becomes "0". These props already hold the config
            // and common fields, and sendTrackEvent builds them again around this object.
            props.put("$status", status ? "1" : "0");
        } catch (Exception e) {
            Logger2.error("ResourceSiteEventTrackerImpl", e.getMessage());
            e.printStackTrace();
        }
        this.track("$resource_load", props);
    }

    /** 构建事件属性 */
    private JSONObject buildEventProps(JSONObject custom) {
        final JSONObject out = new JSONObject();
        // app_type
        if (!TextUtils.isEmpty(config.getAppType())) {
            try {
                out.put("$app_type", config.getAppType());
            } catch (Exception e) {
                Logger2.error("ResourceSiteEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }

        // id 值
        if (!TextUtils.isEmpty(config.getIdValue())) {
            try {
                out.put("$id_val", config.getIdValue());
            } catch (Exception e) {
                Logger2.error("ResourceSiteEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }
        // id 类型
        if (!TextUtils.isEmpty(config.getIdType())) {
            try {
                out.put("$id_type", config.getIdType());
            } catch (Exception e) {
                Logger2.error("ResourceSiteEventTrackerImpl", e.getMessage());
                e.printStackTrace();
            }
        }
        // 合并公共属性
        if (commonProps.length() > 0) {
            // Merge order is config fields first, then common props, then the caller's object, all
            // into the same out object.
            JsonUtil.merge(commonProps, out);
        }
        // 合并调用方属性
        JsonUtil.merge(custom, out);

        return out;
    }
}
