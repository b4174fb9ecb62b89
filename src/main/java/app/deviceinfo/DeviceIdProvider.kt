/*
 * Answers the plug-in's device-info queries using the application held by AppPrefs. The IMEIs come
 * from DeviceIdentifiers, and the other consent-gated ids go through one read helper. Brand, OS
 * and name come straight from Build and system settings.
 */
package app.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.authlog.DeviceIdentifiers
import app.deviceutil.PrivacyConsent
import app.util2.AppPrefs
import com.example.device_util_plugin.device.DeviceInfoProvider

/**
 * The device's identifiers for the app. The ids answer "" before consent or when the system refuses
 * them (SecurityException).
 */
@SuppressLint("HardwareIds", "MissingPermission")
object DeviceIdProvider : DeviceInfoProvider {
    /**
     * Fetched on each use, so it reflects whatever application AppPrefs holds at that moment.
     */
    private val context: Context get() = AppPrefs.getApplication()

    /**
     * Checks consent before running block, so the system is never queried without it; a null
     * result also becomes "".
     */
    private fun read(isAgreePrivacy: Boolean, block: () -> String?): String =
        if (!isAgreePrivacy) "" else try { block() ?: "" } catch (e: SecurityException) { "" }

    override fun getIMEI(isAgreePrivacy: Boolean) = DeviceIdentifiers.getIMEI(context, isAgreePrivacy)

    override fun getIMEI2(isAgreePrivacy: Boolean) = DeviceIdentifiers.getIMEI2(context, isAgreePrivacy)

    override fun getAndroidId(isAgreePrivacy: Boolean) =
        read(isAgreePrivacy) { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }

    /**
     * Null when Wi-Fi info is unavailable, which read turns into "".
     */
    override fun getMac(isAgreePrivacy: Boolean) =
        read(isAgreePrivacy) { DeviceIdentifiers.getWifiInfo(context)?.macAddress }

    override fun getIMSI(isAgreePrivacy: Boolean) =
        read(isAgreePrivacy) { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId }

    /**
     * Takes consent from PrivacyConsent instead of a parameter.
     */
    fun getSerial(): String = read(PrivacyConsent.isConsented) { Build.getSerial() }

    fun getBrand(): String = Build.BRAND

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getOsType(): String = "android"

    /** The name the user gave the device, else its model (neither has a separate Chinese form). */
    fun getDeviceName(isUseChinese: Boolean): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL
}
