/*
 * Reads hardware identifiers behind a consent flag. Both IMEI getters share one helper and differ
 * only by SIM slot, and the Wi-Fi lookup goes through the application context.
 */
package app.authlog

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/** IMEIs of the device's two slots and its Wi-Fi connection; "" before consent or when refused. */
@SuppressLint("HardwareIds", "MissingPermission")
object DeviceIdentifiers {
    private fun imei(context: Context, isAgreePrivacy: Boolean, slot: Int): String {
        // Returns before touching TelephonyManager, so no identifier is read without consent.
        if (!isAgreePrivacy) return ""
        // A null answer for the slot also becomes the empty string.
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).getImei(slot) ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    fun getIMEI(context: Context, isAgreePrivacy: Boolean) = imei(context, isAgreePrivacy, 0)

    fun getIMEI2(context: Context, isAgreePrivacy: Boolean) = imei(context, isAgreePrivacy, 1)

    /**
     * Takes no consent flag, unlike the IMEI getters; null when the Wi-Fi service is unavailable.
     */
    @Suppress("DEPRECATION")
    fun getWifiInfo(context: Context): WifiInfo? =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo
}
