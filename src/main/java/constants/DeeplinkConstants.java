package constants;

/** Names under which the SDK's services are registered in the ServiceLocator. */
public final class DeeplinkConstants {
    public static final String EVENT_SENDER = "event_sender";
    public static final String RESOURCE_TRACKER = "resource_tracker";
    public static final String DEEPLINK_TRACKER = "deeplink_tracker";
    public static final String TRACKER_NAME = DEEPLINK_TRACKER;
    public static final String SITE_SOURCE_TYPE = "site_source";
    public static final String RESOURCE_SITE = "resource_site";
}
