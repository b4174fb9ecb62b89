package app.device

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Classifies the cellular data network: 2G technologies are GPRS, EDGE, CDMA, 1xRTT, IDEN and GSM;
 * anything else (or a type that cannot be read) counts as 3G or better.
 */
object NetworkTypes {
    private val twoG = setOf(
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM,
    )

    fun isThreeG(context: Context): Boolean {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return true
        val type = try {
            manager.dataNetworkType
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        return type !in twoG
    }
}
