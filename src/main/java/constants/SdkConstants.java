package constants;

/** Module names of the SDK. */
public final class SdkConstants {
    public static final String MODULE_NAME = "iop_resource";
    public static final String MODULE_DEEPLINK = "iop_deeplink";
}
