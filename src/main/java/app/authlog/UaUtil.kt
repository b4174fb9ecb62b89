/*
 * Builds the app's user agent from a WebView default or a cached value and makes sure it carries
 * the TTVersion and TTFrom tags, caching the result in preferences.
 */
package app.authlog

import android.content.Context
import android.webkit.WebView
import app.log2.Logger2
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.WebViewSettingHook
import app.util2.AppPrefs
import sdk.SdkVersion

private const val TAG = "UaUtil"

fun getUserAgent(context: Context, isAgreePrivacy: Boolean, localUa: String? = null): String {
    // Before privacy consent this returns an empty string without reading preferences or creating
    // a WebView.
    if (!isAgreePrivacy){
        Logger2.printToPrinter(TAG,"getUserAgent before agree privacy")
        return ""
    }
    var ua = localUa
    // A caller-supplied localUa takes precedence over the cached value.
    if (ua == null) {
        ua = AppPrefs.getPreferences("pref_outside_share_info")
            .getString("key_web_ua", "")
    }
    if (ua.isEmpty()) {
        val userAgentString =
            WebViewSettingHook.getUserAgentString(WebView(context).settings, "com/example/device_util_plugin/utils/UAUtilKt")
        ua = userAgentString ?: ""
        ua = appendTtVersion(ua)
        saveUserAgent(ua)
    } else {
        // UA 缺少 TTVersion 标识时补上并保存
        if (!ua.contains("TTVersion")) {
            // A stored value that already has the tags is returned unchanged and is not saved
            // again, so the tags are never appended twice.
            ua = appendTtVersion(ua)
            saveUserAgent(ua)
        }
    }
    Logger2.info(TAG, "ua = $ua ${Thread.currentThread()}")
    return ua
}

private fun appendTtVersion(ua: String): String {
    // Example: "Mozilla/5.0 X" becomes "Mozilla/5.0 X TTVersion/<SdkVersion.version> TTFrom/mj".
    return "$ua TTVersion/${SdkVersion.version} TTFrom/${TtFromSource.fromCode}"
}

private fun saveUserAgent(ua: String) {
    AppPrefs.getPreferences("pref_outside_share_info").putString("key_web_ua", ua)
}
