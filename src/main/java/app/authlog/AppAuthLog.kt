/*
 * Sends one-time device-ID report events through the DeviceUtilPlugin channel, with one public
 * method per event code "1" to "4". Each method checks a boolean flag in the sp_info_3 preferences
 * and, if it is unset, launches a coroutine on AppDispatchers.getMain(). That coroutine collects a
 * start timestamp, the IP address and device IDs, passes them to a channel method, and then sets
 * the flag so later calls skip the event. The flag for each event code is independent, and nothing
 * here makes the four methods run in any order.
 */
package app.authlog

import app.deviceutil.DeviceUtilPlugin
import app.log2.Logger2
import app.network2.IpProvider
import app.scope.AppDispatchers
import com.example.device_util_plugin.device.DeviceIdUtil
import com.example.device_util_plugin.mdid.DeviceIdCache
import app.deviceinfo.DeviceIdProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util2.AppPrefs
import unnamed.MdidSdkInitFinishParam
import unnamed.MdidSdkInitStartParam

object AppAuthLog {
    private val TAG = "AppAuthFieldLogStatics"

    /**
     * Reads the stored flag for one event code, for example first_reg_2 for code "2"; a missing
     * key counts as not yet sent.
     */
    private fun isFetched(key: String): Boolean {
        return AppPrefs.getPreferences("sp_info_3").getBoolean("first_reg_${key}",false)
    }

    /**
     * apply() writes asynchronously, so the flag survives restarts but may not be on disk yet when
     * this returns.
     */
    private fun setFetched(key: String) {
        AppPrefs.getPreferences("sp_info_3").edit().putBoolean("first_reg_${key}",true).apply()
    }

    /**
     * 获取 IDS 信息字段
     */
    fun fetchIds() {
        if (!isFetched("2")) {
            // A fresh scope is created on each call and is not tied to any lifecycle, so nothing
            // cancels the report once it is launched.
            CoroutineScope(AppDispatchers.getMain()).launch {
                // When getChannel() returns null the report is skipped, but setFetched below still
                // runs, so this event is not attempted again.
                DeviceUtilPlugin.getChannel()?.let {
                    // The timestamp is taken before the ID lookups, so it marks when collection
                    // began rather than when the report was sent.
                    val startTime = System.currentTimeMillis()
                    val ipAddress = IpProvider.getIpAddress(true)
                    val androidId = DeviceIdProvider.getAndroidId(true)
                    val imei = DeviceIdProvider.getIMEI(true)
                    val imei2 = DeviceIdProvider.getIMEI2(true)
                    val mjDeviceId = DeviceIdUtil.getMjDeviceId(AppPrefs.getApplication(), true)
                    // The callback is empty, so the channel's reply is ignored and the flag is set
                    // whatever that reply is.
                    it.mdidSdkInitStart(
                        MdidSdkInitStartParam(
                            "320000070005",
                            2L,
                            false,
                            startTime,
                            "2",
                            ipAddress,
                            androidId,
                            imei,
                            imei2,
                            mjDeviceId
                        ), callback = {}
                    )
                }
                setFetched("2")
                Logger2.debug(TAG, "statsFinishGetIds")
            }
        }
    }

    /**
     * 获取 OAID 信息字段
     */
    fun fetchOaid() {
        if (!isFetched("4")) {
            CoroutineScope(AppDispatchers.getMain()).launch {
                DeviceUtilPlugin.getChannel()?.let {

                    val startTime = System.currentTimeMillis()
                    val ipAddress = IpProvider.getIpAddress(true)
                    val androidId = DeviceIdProvider.getAndroidId(true)
                    val imei = DeviceIdProvider.getIMEI(true)
                    val imei2 = DeviceIdProvider.getIMEI2(true)
                    val mjDeviceId = DeviceIdUtil.getMjDeviceId(AppPrefs.getApplication(), true)
                    val mac = DeviceIdProvider.getMac(true)
                    // extraId and oaid are read from DeviceIdCache as they are at this moment;
                    // nothing here waits for them to be filled.
                    val extraId = DeviceIdCache.extraId
                    val oaid = DeviceIdCache.oaid

                    // This event also sends mac, extraId and oaid, and it uses mdidSdkInitFinish
                    // with MdidSdkInitFinishParam instead of the start variant.
                    it.mdidSdkInitFinish(
                        MdidSdkInitFinishParam(
                            "320000070005",
                            2L,
                            false,
                            startTime,
                            "4",
                            ipAddress,
                            androidId,
                            imei,
                            imei2,
                            mjDeviceId,
                            mac,
                            extraId,
                            oaid
                        ), callback = {}
                    )
                }
                setFetched("4")
                Logger2.debug(TAG, "statsFinishGetOAID")
            }
        }
    }

    /**
     * 采集开始拿去ID信息触发
     */
    fun fetchStartIds() {
        if (!isFetched("1")) {
            CoroutineScope(AppDispatchers.getMain()).launch {
                DeviceUtilPlugin.getChannel()?.let {
                    val startTime = System.currentTimeMillis()
                    val ipAddress = IpProvider.getIpAddress(true)
                    val mjDeviceId = DeviceIdUtil.getMjDeviceId(AppPrefs.getApplication(), true)
                    // Event "1" sends only the IP address and mjDeviceId; the androidId and both
                    // IMEI slots go out as empty strings.
                    it.getIdsFinish(
                        MdidSdkInitStartParam(
                            "320000070005",
                            2L,
                            false,
                            startTime,
                            "1",
                            ipAddress,
                            "",
                            "",
                            "",
                            mjDeviceId
                        ), callback = {}
                    )
                }
                setFetched("1")
                Logger2.debug(TAG, "statsStartGetIds")
            }
        }
    }

    /**
     * 主动触发 IDS 信息字段
     */
    fun fetchRetryIds() {
        if (!isFetched("3")) {
            CoroutineScope(AppDispatchers.getMain()).launch {
                DeviceUtilPlugin.getChannel()?.let {
                    val startTime = System.currentTimeMillis()
                    val ipAddress = IpProvider.getIpAddress(true)
                    val androidId = DeviceIdProvider.getAndroidId(true)
                    val imei = DeviceIdProvider.getIMEI(true)
                    val imei2 = DeviceIdProvider.getIMEI2(true)
                    val mjDeviceId = DeviceIdUtil.getMjDeviceId(AppPrefs.getApplication(), true)

                    // Event "3" gathers the same fields as event "2" but passes them to
                    // getIdsStart.
                    it.getIdsStart(
                        MdidSdkInitStartParam(
                            "320000070005",
                            2L,
                            false,
                            startTime,
                            "3",
                            ipAddress,
                            androidId,
                            imei,
                            imei2,
                            mjDeviceId
                        ) ,callback = {}
                    )
                }
                setFetched("3")
            }
            // This log line sits outside the coroutine, so it prints on every call while the flag
            // is unset, before the report has run.
            Logger2.debug(TAG, "statsStartGetOAID")
        }
    }
}
