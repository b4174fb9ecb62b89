/*
 * Module hook for the resource site feature. It exposes the shared SdkConfig that the id store
 * uses for its preference keys, forwards the HTTPS switch to the request builder, and triggers a
 * site id refresh when a parameter flag is set. It also passes the event sender to the tracker
 * registered in the service locator.
 */
package app.resource;

import java.util.Map;
import java.util.Objects;

import core.SdkConfig;
import constants.DeeplinkConstants;
import constants.SdkConstants;
import fc.EventSender;
import plugin.SdkModule;
import service.ServiceLocator;

/**
 * Resource Site SDK 初始化器
 */
public class ResourceSiteInitializer implements SdkModule {

    // SDK 配置
    private static final SdkConfig sdkConfig;

    static {
        // Set once at class load; ResourceSiteIdStore builds its preference keys from this
        // instance.
        sdkConfig = SdkConfig.getInstance();
    }

    /**
     * 获取SDK 配置信息
     */
    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getSdkVersion() {
        return sdkConfig.getSdkVersion();
    }

    @Override
    public void setUseHttps(boolean useHttps) {
        ResourceSiteRequestBuilder.setUseHttps(useHttps);
    }

    @Override
    public String getModuleName() {
        return SdkConstants.MODULE_NAME;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onParams(Map<String, Object> config) {
        // Only the string "1" triggers a refresh; because of Objects.equals, an Integer 1 or the
        // string "true" falls through.
        if (config.containsKey("getResSiteIds") && Objects.equals(config.get("getResSiteIds"), "1")) {
            // 请求获取站点 id
            SiteResourceLoader.refreshSiteIds();
        }
    }

    @Override
    public void setupTracker() {
        // Only the tracker registered under RESOURCE_TRACKER receives the sender, while instances
        // from copy() do not.
        EventSender sender = ServiceLocator.getInstance().get(DeeplinkConstants.EVENT_SENDER, EventSender.class);
        ResourceSiteEventTracker tracker = ServiceLocator.getInstance().get(DeeplinkConstants.RESOURCE_TRACKER, ResourceSiteEventTracker.class);
        tracker.setSender(sender);
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
