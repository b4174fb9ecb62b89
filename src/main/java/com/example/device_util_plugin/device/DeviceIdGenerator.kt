/*
 * Picks one device identifier in a fixed order and turns it into a hashed device ID. The order is
 * IMEI, then second IMEI, then the cached OAID, then an ID from the native MjDevice library. Each
 * getter returns null to hand control to the next one. generate returns the first result it finds,
 * or an empty DeviceIdInfo if none is found. toDeviceId then normalises and hashes that result.
 */
package com.example.device_util_plugin.device

import android.content.Context
import app.authlog.DeviceIdentifiers
import app.authlog.HashUtil
import app.log2.Logger2
import com.example.device_util_plugin.mdid.DeviceIdCache
import java.util.Locale

/**
 * 设备ID生成器
 * 用于生成应用设备ID：deviceId
 */
class DeviceIdGenerator {
    private val TAG = "DeviceIdV2Generator"

    /**
     * The defaults make an empty instance, which is invalid and whose toDeviceId returns an empty
     * string.
     */
    data class DeviceIdInfo(val value: String = "", val source: String = "") {
        private val TAG = "DeviceIdV2Generator"

        companion object {
            /**
             * Maps a source code to a readable name; any unknown code, including an empty one,
             * maps to an empty string.
             */
            fun sourceName(source: String): String = when (source) {
                "0" -> "imei"
                "1" -> "oaid"
                "2" -> "uuid"
                else -> ""
            }
        }

        val isValid: Boolean
            get() = value.isNotEmpty() && source != ""

        fun toDeviceId(): String {
            Logger2.info(TAG, "toDeviceId value=$value source=$source")
            if (value.isEmpty() || source.isEmpty()) {
                Logger2.info(TAG, "value is empty or source is empty")
                return ""
            }
            // The source code is prefixed before hashing, so the same raw value from two sources
            // gives different IDs. For example, value "AB-CD" with source "1" hashes "1abcd".
            return value.replace("-", "").lowercase(Locale.US).let {
                HashUtil.hash(source + it).also {deviceId->
                    Logger2.info(TAG, "toDeviceId finish, deviceId=${deviceId}")
                }
            }
        }

        override fun toString(): String = "DeviceIdV2Info(value=$value, source=$source)"
    }

    // 非空且不全由 0 和 - 组成
    private fun isUsableId(id: String): Boolean =
        id.isNotEmpty() && id.replace("0", "").replace("-", "").isNotEmpty()

    private fun getImeiInfo(context: Context, isAgreePrivacy: Boolean): DeviceIdInfo? {
        val imei = DeviceIdentifiers.getIMEI(context, isAgreePrivacy).trim()
        // Trimming happens before the check, so an IMEI such as " 000-000 " is rejected.
        return if (!isUsableId(imei)) null else DeviceIdInfo(imei, "0")
    }

    private fun getImei2Info(context: Context, isAgreePrivacy: Boolean): DeviceIdInfo? {
        val imei2 = DeviceIdentifiers.getIMEI2(context, isAgreePrivacy).trim()
        return if (!isUsableId(imei2)) null else DeviceIdInfo(imei2, "0")
    }

    private fun getOaidInfo(): DeviceIdInfo?{
        val oaid = DeviceIdCache.oaid.trim();
        return if(!isUsableId(oaid)) null else DeviceIdInfo(oaid, "1")
    }

    private fun getUuidInfo(context: Context): DeviceIdInfo? {
        // Unlike the other sources, this ID is only checked for emptiness, so an all-zero value is
        // accepted.
        val uuid = MjDevice.getNativeDeviceId(context) ?: ""
        if (uuid.isNotEmpty()) {
            return DeviceIdInfo(uuid, "2")
        } else {
            return null
        }
    }

    /**
     * 生成设备ID信息
     * 按照策略（IMEI -> IMEI2 -> OAID -> UUID）获取第一个可用的设备标识符
     * @param context Android上下文
     * @return 封装了设备ID信息的DeviceIdInfo对象，包含设备标识符和其来源类型，
     *        如果没有有效的标识符则返回空对象
     */
    fun generate(context: Context, isAgreePrivacy: Boolean): DeviceIdInfo {
        Logger2.info(TAG, "generate deviceIdV2")
        // 首先尝试获取 IMEI 信息
        var deviceIdData = getImeiInfo(context, isAgreePrivacy)
        if (deviceIdData == null) {
            deviceIdData = getImei2Info(context, isAgreePrivacy)
        }
        if(deviceIdData == null){
            deviceIdData = getOaidInfo()
        }
        if (deviceIdData == null) {
            deviceIdData = getUuidInfo(context)
        }
        // Falls back to a fresh empty DeviceIdInfo rather than returning the invalid result.
        if (deviceIdData == null || !deviceIdData.isValid) {
            Logger2.warn(TAG, "deviceIdData is null deviceIdData=$deviceIdData")
            return DeviceIdInfo()
        }
        Logger2.info(TAG, "deviceIdData=$deviceIdData")
        return deviceIdData
    }
}
