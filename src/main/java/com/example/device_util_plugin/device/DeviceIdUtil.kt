/*
 * Resolves a device id, looking first in memory, then in SharedPreferences, and finally generating
 * one through DeviceIdGenerator, either right away or after a 17-second delay on an IO coroutine.
 * The deviceIdV2 field is the shared state: once it is non-empty, every lookup returns it and
 * every generation path stops early. Callers that ask before an id exists are queued by
 * requestDeviceIdV2 and answered when setDeviceIdAndNotify receives a non-empty value. After
 * generation, the id is persisted, listeners run on a Default coroutine, and a report of device
 * details goes to the plugin channel from the main dispatcher.
 */
package com.example.device_util_plugin.device

import android.content.Context
import app.util2.AppPrefs
import com.example.device_util_plugin.mdid.DeviceIdCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.SdkConstants
import app.deviceinfo.DeviceIdProvider
import app.deviceutil.DeviceUtilPlugin
import app.deviceutil.PrivacyConsent
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log2.Logger2
import model.ExpiringData
import app.network2.IpUtil
import app.scope.AppDispatchers
import unnamed.AppUserDeviceIdLogParam
import unnamed.DeviceIdV2GenerateDataParam
import app.version.AppVersionHelper

object DeviceIdUtil{

    /**
     * Wait in milliseconds before the delayed path generates an id, so 17000 means 17 seconds.
     */
    private const val timeoutMillis = 17000L

    // deviceIdV2
    private var deviceIdV2 = ""

    /**
     * delay generate deviceIdV2 job
     */
    private var generateJob: CoroutineScope? = null
    /**
     * Callbacks from requestDeviceIdV2 that are waiting for the first non-empty id;
     * setDeviceIdAndNotify calls each one once with a success result and then clears the list.
     */
    private val pendingCallbacks: MutableList<(Result<String>) -> Unit> by lazy { mutableListOf() }

    private val pendingListeners: MutableSet<(String) -> Unit> by lazy { mutableSetOf() }

    // 获取deviceIdV2
    fun getDeviceIdV2(
        context: Context,
        hasMasterPermission: Boolean,
        generateNow: Boolean,
    ): String {
        // Without permission the call returns an empty string before touching memory or storage,
        // and no generation is started.
        if (!hasMasterPermission) return ""

        if (deviceIdV2.isNotEmpty()) return deviceIdV2

        // The stored value is assigned even when it is empty; a non-empty stored value also
        // flushes the pending callbacks.
        setDeviceIdAndNotify(readSavedDeviceIdV2(context))
        if (deviceIdV2.isNotEmpty()) return deviceIdV2

        // With generateNow false, only the delayed job is scheduled and the caller gets "" now;
        // with true, generation runs on the caller's thread and the field it set is returned.
        return if (!generateNow) {
            delayGenerateDeviceIdV2IfNeed(context, hasMasterPermission)
            ""
        } else {
            generateDeviceIdV2IfNeed(context, hasMasterPermission)
            deviceIdV2
        }
    }

    /**
     * Returns only the in-memory value and never reads storage, so it stays "" until an id is
     * loaded or generated.
     */
    fun getDeviceIdV2() = deviceIdV2

    /**
     * A known id is delivered at once on the caller's thread; otherwise the callback waits for
     * setDeviceIdAndNotify.
     */
    fun requestDeviceIdV2(callback: (Result<String>) -> Unit) {
        if (deviceIdV2.isNotEmpty()) {
            callback(Result.success(deviceIdV2))
        } else {
            pendingCallbacks.add(callback)
        }
    }


    private fun generateDeviceIdV2IfNeed(
        context: Context,
        hasMasterPermission: Boolean,
    ) {
        Logger2.info("NewDeviceIdUtil", "generateDeviceIdV2IfNeed")
        if (!isDeviceIdMissing()){
            Logger2.info("NewDeviceIdUtil", "should not generate deviceIdV2, cancel")
            return
        }
        // Cancels any scheduled delayed job so it cannot run after the immediate path has started.
        generateJob?.cancel()
        generateJob = null
        generateDeviceIdV2AndSave(context, hasMasterPermission)
    }

    private fun delayGenerateDeviceIdV2IfNeed(
        context: Context,
        hasMasterPermission: Boolean,
    ) {
        Logger2.info("NewDeviceIdUtil", "delayGenerateDeviceIdV2IfNeed")
        if (!isDeviceIdMissing()){
            Logger2.info("NewDeviceIdUtil", "should not delay generate deviceIdV2, cancel")
            return
        }
        // If a job is already scheduled, no second one is launched.
        if (generateJob != null) return
        Logger2.info("NewDeviceIdUtil", "launch generate deviceIdV2 job")
        CoroutineScope(Dispatchers.IO).launch {
            // Stores the coroutine's own scope so that the immediate path can cancel it while it
            // is still in delay.
            generateJob = this
            delay(timeoutMillis)
            generateDeviceIdV2AndSave(context, hasMasterPermission)
        }
    }

    private fun isDeviceIdMissing(): Boolean {
        return deviceIdV2.isEmpty()
    }


    /**
     * read device id from SharedPreferences
     */
    private fun readSavedDeviceIdV2(context: Context): String {
        try {
            // The stored value is either a raw id string or JSON for ExpiringData carrying an
            // expiry time.
            val kv = context.getSharedPreferences("preference_new_deivce_id", Context.MODE_PRIVATE)
            if (!kv.contains("preference_key_deivce_id_v2")) return ""
            val deviceIdResp = kv.getString("preference_key_deivce_id_v2", "")
            if (deviceIdResp.isNullOrEmpty()) return ""
            // deviceId存储可能带时间戳
            val type: TypeToken<ExpiringData<String>> = object : TypeToken<ExpiringData<String>>() {}
            val data: ExpiringData<String>? = try {
                Gson().fromJson(deviceIdResp, type.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A value that does not parse to ExpiringData, or that has no data, is returned as is;
            // persistDeviceIdV2 writes plain strings, which reach this branch.
            if (data == null || data.data == null) {
                return deviceIdResp
            }
            // The expiry is compared with the current time in milliseconds: with expiredTime 5000
            // and a current time of 4000, the data is returned.
            if (data.expiredTime >= System.currentTimeMillis()) {
                return data.data ?: ""
            }

            // Only an expired entry with a positive expiry is removed; an expiry of 0 or less
            // returns "" and leaves the key in place.
            if (data.expiredTime > 0) {
                kv.edit().remove("preference_key_deivce_id_v2").apply()
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    /**
     * 生成deviceIdV2 数据，存储到SharedPreferences, 通知用户
     *
     */
    @Synchronized
    private fun generateDeviceIdV2AndSave(
        context: Context,
        hasMasterPermission: Boolean,
    ) {
        Logger2.info("NewDeviceIdUtil", "generateDeviceIdV2AndSave")
        // Together with @Synchronized, this check lets the immediate and the delayed callers
        // generate at most once, because whichever runs second sees a non-empty field.
        if (!isDeviceIdMissing()){
            Logger2.info("NewDeviceIdUtil", "should not generate deviceIdV2")
            return
        }
        val info = DeviceIdGenerator().generate(context, hasMasterPermission)
        val deviceIdV2 = info.toDeviceId()
        val deviceIdSource = info.source

        Logger2.info("NewDeviceIdUtil", "deviceIdV2Data=$info deviceIdV2=${deviceIdV2}, deviceIdSource=${deviceIdSource}")

        // Memory is updated before the disk write, so queued callbacks and later lookups get the
        // id at once; it is saved without an expiry.
        setDeviceIdAndNotify(deviceIdV2)
        persistDeviceIdV2(context, deviceIdV2)

        // Listeners run off the generating thread and are cleared afterwards, so each one is
        // called only once.
        CoroutineScope(Dispatchers.Default).launch {
            pendingListeners.forEach { listener ->
                listener(deviceIdV2)
            }
            pendingListeners.clear()
        }
        // Reporting is launched asynchronously and does not hold up the return.
        statDeviceIdV2(context, deviceIdV2, deviceIdSource)
    }


    /**
     * An empty value still overwrites the field but notifies no one, so the callbacks stay queued.
     */
    private fun setDeviceIdAndNotify(deviceIdV2: String) {
        this.deviceIdV2 = deviceIdV2
        if (deviceIdV2.isNotEmpty()) {
            pendingCallbacks.forEach { it(Result.success(deviceIdV2)) }
            pendingCallbacks.clear()
        }
    }


    /**
     * 持久化deviceId 字段
     */
    private fun persistDeviceIdV2(context: Context, deviceIdV2: String) {
        val kv = context.getSharedPreferences("preference_new_deivce_id", Context.MODE_PRIVATE)
        kv.edit()
            .putString("preference_key_deivce_id_v2", deviceIdV2)
            .apply()
    }


    private fun statDeviceIdV2(context: Context, deviceIdV2: String, deviceIdSource: String) {
        Logger2.info("NewDeviceIdUtil", "statDeviceIdV2 deviceIdV2=$deviceIdV2")

        CoroutineScope(AppDispatchers.getMain()).launch {
            val log = AppUserDeviceIdLogParam(
                eventName = "app_user_deviceid_log",
                pageId = "",
                appType = SdkConstants.projectName,
                appVer = AppVersionHelper.getVersionInfo(context).getLocalVer(context),
                platform = "2",
                os = DeviceIdProvider.getOsType(),
                deviceId = deviceIdV2,
                imei = DeviceIdProvider.getIMEI(),
                mac = DeviceIdProvider.getMac(),
                oaid = DeviceIdCache.oaid,
                androidId = DeviceIdProvider.getAndroidId(),
                imei2 = DeviceIdProvider.getIMEI2(),
                ip = IpUtil.getWifiIp(context),
                userAgent = DeviceIdCache.extraId,
                oldDeviceId = getMjDeviceId(),
                source = DeviceIdGenerator.DeviceIdInfo.sourceName(deviceIdSource)
            )
            // The timestamp uses the default locale and time zone, in year-month-day
            // hour:minute:second form.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTimeMillis = System.currentTimeMillis()
            val totalDate: String = format.format(Date(currentTimeMillis))
            val deviceIdV2GenerateData = DeviceIdV2GenerateDataParam(
                "320000130002",
                2L,
                false,
                totalDate,
                deviceIdV2,
                DeviceIdProvider.getIMEI(),
                DeviceIdProvider.getMac(),
                System.currentTimeMillis().toString(),
                DeviceIdCache.oaid,
                DeviceIdProvider.getAndroidId(),
                DeviceIdProvider.getIMEI2(),
                IpUtil.getWifiIp(context),
                DeviceIdCache.extraId,
                getMjDeviceId(),
                DeviceIdGenerator.DeviceIdInfo.sourceName(deviceIdSource)
            )
            // Nothing is sent when getChannel returns null, and the completion lambda is empty.
            DeviceUtilPlugin.getChannel()?.deviceIdInitFinish(log, deviceIdV2GenerateData) {}
        }
    }


    /**
     * MjDevice 设备ID
     */
    fun getMjDeviceId(context: Context = AppPrefs.getApplication(), needConsent: Boolean = PrivacyConsent.isConsented): String {
        // The native id is read only with consent, and a null from the native call becomes ""; the
        // default arguments are read each time the function is called.
        return if (needConsent) MjDevice.getNativeDeviceId(context) ?: "" else ""
    }

}
