/*
 * Keeps the facts as static state, and init must run before any getter that reads appContext. init
 * stores the application context and loads, or creates and stores, a random id kept in private
 * preferences. The string getters turn null into an empty string. Screen, time zone and network
 * values are read from the system on each call.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telneria.analytics.v1.AnalyticsApi$SuperProperty.NetworkType;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device and app facts sent with every upload as the super property. No getter returns null.
 */
public final class DeviceInfo {
  private static final String LIB_VERSION = "1.0.0";
  private static Context appContext;
  private static String distinctId;

  private DeviceInfo() {
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Synchronized so that concurrent first calls create only one id; apply updates the in-memory
   * preferences immediately, so a later init reads the same id.
   */
  public static synchronized void init(Context context) {
    // Falls back to the given context when it has no application context.
    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    // One random id per install, kept in preferences.
    SharedPreferences prefs = appContext.getSharedPreferences("se_pb_device", Context.MODE_PRIVATE);
    distinctId = prefs.getString("distinct_id", null);
    if (distinctId == null) {
      distinctId = UUID.randomUUID().toString();
      prefs.edit().putString("distinct_id", distinctId).apply();
    }
  }

  private static String orEmpty(String s) {
    return s == null ? "" : s;
  }

  public static String getDistinctId() {
    return orEmpty(distinctId);
  }

  public static String getAppName() {
    return orEmpty(String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager())));
  }

  public static String getAppVersion() {
    try {
      PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
      return orEmpty(info.versionName);
    } catch (Exception e) {
      return "";
    }
  }

  public static String getUserAgent() {
    // http.agent is the platform's default HTTP user agent string.
    return orEmpty(System.getProperty("http.agent"));
  }

  public static String getOsVersion() {
    return orEmpty(Build.VERSION.RELEASE);
  }

  public static String getLibVersion() {
    return LIB_VERSION;
  }

  public static String getManufacturer() {
    return orEmpty(Build.MANUFACTURER);
  }

  public static String getBrand() {
    return orEmpty(Build.BRAND);
  }

  public static String getModel() {
    return orEmpty(Build.MODEL);
  }

  public static String getCountryCode() {
    return orEmpty(Locale.getDefault().getCountry());
  }

  public static String getDeviceId() {
    return orEmpty(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
  }

  public static int getScreenHeight() {
    DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }

  public static int getScreenWidth() {
    DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }

  /** Minutes east of UTC. */
  public static int getTimezoneOffset() {
    // getOffset includes daylight saving at the current moment. For example, an offset of
    // 28,800,000 ms divided by 60000 gives 480 minutes.
    return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
  }

  private static NetworkInfo activeNetwork(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns null when there is no connectivity service or no active network.
    return cm == null ? null : cm.getActiveNetworkInfo();
  }

  public static NetworkType getNetworkType(Context context) {
    NetworkInfo info = activeNetwork(context);
    // A missing network or one that is not connected reports UNKNOWN.
    if (info == null || !info.isConnected()) {
      return NetworkType.NETWORK_TYPE_UNKNOWN;
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return NetworkType.NETWORK_TYPE_WIFI;
    }
    // A connected network that is neither Wi-Fi nor mobile, such as ethernet, also reports
    // UNKNOWN.
    if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
      return NetworkType.NETWORK_TYPE_UNKNOWN;
    }
    switch (info.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
        return NetworkType.NETWORK_TYPE_2G;
      case TelephonyManager.NETWORK_TYPE_LTE:
      // IWLAN is counted with LTE as 4G.
      case TelephonyManager.NETWORK_TYPE_IWLAN:
        return NetworkType.NETWORK_TYPE_4G;
      case TelephonyManager.NETWORK_TYPE_NR:
        return NetworkType.NETWORK_TYPE_5G;
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        return NetworkType.NETWORK_TYPE_UNKNOWN;
      default:
        // Any mobile subtype not listed above, such as UMTS or HSPA, counts as 3G.
        return NetworkType.NETWORK_TYPE_3G;
    }
  }

  public static boolean isWifi() {
    // Reads through the stored appContext, so init must have run first.
    return getNetworkType(appContext) == NetworkType.NETWORK_TYPE_WIFI;
  }
}
