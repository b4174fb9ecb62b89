/*
 * Bridges Flutter to native device, account and channel data. onAttachedToEngine stores a callback
 * API in a companion field and registers an anonymous DeviceUtilApi on the engine's binary
 * messenger; most of its methods hand off to a helper object and either return at once or answer
 * through the passed callback. Privacy consent lives in the shared PrivacyConsent object.
 * setPrivacyIsAgree writes that flag and, on the first true value, runs a one-time identifier
 * startup: auth-log fetches, MDID SDK initialization and a device ID request. The MethodChannel
 * handler answers every call with notImplemented.
 */
package app.deviceutil

import android.util.Log
import app.authlog.AppAuthLog
import app.config.SdkConstants
import app.log2.Logger2
import app.network2.IpUtil
import account.AuthCredentialStore
import com.example.device_util_plugin.device.DeviceIdUtil
import com.example.device_util_plugin.mdid.DeviceIdCache
import com.example.device_util_plugin.mdid.MdidSdkAdapter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.channelreader.ChannelProvider
import app.channelcodec.ChannelCodec
import app.deviceinfo.DeviceIdProvider
import unnamed.ChannelInfo
import unnamed.DeviceUtilApi
import unnamed.DeviceUtilCallbackApi
import unnamed.GetAppConfigResponse
import unnamed.GetDeviceIdResponse
import unnamed.GetIpResponse
import unnamed.GetLoginUserResponse
import unnamed.GetMdidResponse
import app.version.AppVersionHelper

class DeviceUtilPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private val tag = "DeviceUtilPlugin"
    /**
     * Per-instance guard so the startup in setPrivacyIsAgree runs at most once; it is never reset,
     * so false followed by true does not run it again, while PrivacyConsent follows every call.
     */
    private var privacyAgreed: Boolean = false

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Runs before setUp, so it has already been called by the time any registered method, such
        // as getAppConfig, can be invoked.
        AppVersionHelper.init(flutterPluginBinding.applicationContext)
        // Kept in the companion field so getChannel can hand it to other native code; a later
        // attach replaces it.
        channel = DeviceUtilCallbackApi(flutterPluginBinding.binaryMessenger)
        // Every method below reads the application context from the captured binding, not from a
        // stored field.
        DeviceUtilApi.setUp(
            flutterPluginBinding.binaryMessenger, object : DeviceUtilApi {
                override fun getDeviceIdResponse(): GetDeviceIdResponse {
                    // Passes the current consent flag; the third argument is true here and false
                    // in setPrivacyIsAgree.
                    val deviceId =
                        DeviceIdUtil.getDeviceIdV2(
                            flutterPluginBinding.applicationContext,
                            PrivacyConsent.isConsented,
                            true
                        )
                    return GetDeviceIdResponse(deviceId)
                }

                override fun requestDeviceIdV2(callback: (Result<String?>) -> Unit) {
                    DeviceIdUtil.requestDeviceIdV2(callback)
                }

                override fun getDeviceId(): String {
                    // Uses the no-argument overload, so no context or consent flag is passed,
                    // unlike getDeviceIdResponse.
                    return DeviceIdUtil.getDeviceIdV2()
                }

                override fun getSerial(): String {
                    return DeviceIdProvider.getSerial()
                }

                override fun isPrivacyDenied(callback: (Result<Boolean?>) -> Unit) {
                    // Reports the inverse of the shared flag, so this is true until
                    // setPrivacyIsAgree(true) has run.
                    callback(Result.success(!PrivacyConsent.isConsented))
                }

                override fun clearCredentials(callback: (Result<Boolean?>) -> Unit) {
                    // Whatever clearCredentials returns is sent back as the success value.
                    callback(Result.success(AuthCredentialStore.clearCredentials()))
                }

                override fun getLoginUser(callback: (Result<GetLoginUserResponse?>) -> Unit) {
                    callback(Result.success(AuthCredentialStore.getCredentials()))
                }

                override fun getAppConfig(): GetAppConfigResponse {
                    // Pairs the SDK project name with the local version read through the same
                    // application context.
                    return GetAppConfigResponse(
                        SdkConstants.projectName,
                        AppVersionHelper.getVersionInfo(
                            flutterPluginBinding.applicationContext
                        ).getLocalVer(flutterPluginBinding.applicationContext)
                    )
                }

                override fun getExtraParams(): Map<Any, Any> {
                    // Always empty; no extra parameters are supplied from this side.
                    return emptyMap()
                }

                override fun getMdidCached(): GetMdidResponse {
                    // Returns the cache as it stands, without waiting for the MDID SDK, unlike
                    // getMdid; sdkVersion is widened to Long for the response.
                    return GetMdidResponse(
                        DeviceIdCache.oaid,
                        DeviceIdCache.aaid,
                        DeviceIdCache.extraId,
                        DeviceIdCache.sdkVersion.toLong(),
                    )
                }

                override fun getMdid(callback: (Result<GetMdidResponse?>) -> Unit) {
                    // A non-empty OAID is taken to mean the cache is filled, so the answer is sent
                    // at once; otherwise the reply is deferred.
                    if (DeviceIdCache.oaid.isNotEmpty()) {
                        callback(
                            Result.success(
                                GetMdidResponse(
                                    DeviceIdCache.oaid,
                                    DeviceIdCache.aaid,
                                    DeviceIdCache.extraId,
                                    DeviceIdCache.sdkVersion.toLong()
                                )
                            )
                        )
                    } else {
                        // The cache is read only when whenReady runs the block, so the values sent
                        // are the ones present at that moment.
                        MdidSdkAdapter.whenReady {
                            callback(
                                Result.success(
                                    GetMdidResponse(
                                        DeviceIdCache.oaid,
                                        DeviceIdCache.aaid,
                                        DeviceIdCache.extraId,
                                        DeviceIdCache.sdkVersion.toLong()
                                    )
                                )
                            )
                        }
                    }
                }

                override fun setPrivacyIsAgree(isAgreePrivacy: Boolean) {
                    Logger2.info(
                        tag,
                        "setPrivacyIsAgree isAgreePrivacy=$isAgreePrivacy" +
                                " isAgreePrivacyAlReadySetTrue=$privacyAgreed"
                    )
                    // Written before the early returns, so a false call still withdraws consent
                    // for every later read.
                    PrivacyConsent.isConsented = isAgreePrivacy
                    // False stops here, and nothing started by an earlier true call is undone.
                    if (isAgreePrivacy == false) {
                        return
                    }
                    // Second and later true calls only update the shared flag.
                    if (privacyAgreed == true) {
                        return
                    }
                    // Runs both auth-log fetches before the MDID SDK is started.
                    AppAuthLog.fetchStartIds()
                    AppAuthLog.fetchIds()
                    // Marked done before MDID setup, so if a step below throws, a later true call
                    // will not repeat the startup.
                    privacyAgreed = true
                    Logger2.info(tag, "setPrivacyIsAgree MdidSdkAdapter.step")
                    // The consent flag is necessarily true here, because false returned above.
                    MdidSdkAdapter.initialize(
                        flutterPluginBinding.applicationContext,
                        PrivacyConsent.isConsented
                    )

                    // Third argument is false here and the returned ID is discarded; the call is
                    // made only for its effects.
                    DeviceIdUtil.getDeviceIdV2(
                        flutterPluginBinding.applicationContext,
                        PrivacyConsent.isConsented,
                        false
                    )

                }

                /**
                 * 获取 MAC 地址
                 */
                override fun getMac(): String {
                    return DeviceIdProvider.getMac()
                }

                /**
                 * 获取品牌
                 * @return 设备品牌
                 */
                override fun getBrand(): String {
                    return DeviceIdProvider.getBrand()
                }

                /**
                 * 获取系统版本
                 * @return Android 版本
                 */
                override fun getOsVersion(): String {
                    return DeviceIdProvider.getOsVersion()
                }

                /**
                 * 获取 AndroidId
                 * @return Android ID
                 */
                override fun getAndroidId(): String {
                    return DeviceIdProvider.getAndroidId()
                }

                /**
                 * 获取 IP 地址
                 * @return IP 地址
                 */
                override fun getIp(): GetIpResponse {
                    // Only the Wi-Fi address is read, through the application context.
                    val ip = IpUtil.getWifiIp(flutterPluginBinding.applicationContext)
                    return GetIpResponse(ip)
                }

                /**
                 * 获取 IMEI
                 * @return IMEI 号码
                 */
                override fun getImei(): String {
                    return DeviceIdProvider.getIMEI()
                }

                /**
                 * 获取 IMEI2（双卡）
                 * @return IMEI2 号码
                 */
                override fun getImei2(): String {
                    return DeviceIdProvider.getIMEI2()
                }

                /**
                 * 获取 IMSI（SIM 卡唯一标识）
                 * @return IMSI 号码
                 */
                override fun getImsi(): String {
                    return DeviceIdProvider.getIMSI()
                }

                /**
                 * 获取设备名称
                 * @return 设备名称
                 */
                override fun getDeviceName(isUseChinese: Boolean): String {
                    return DeviceIdProvider.getDeviceName(isUseChinese)
                }

                /**
                 * 获取渠道信息
                 */
                override fun getChannelInfo(): ChannelInfo {
                    // A null result skips to the fixed official values below.
                    val channelInfo = ChannelProvider.getChannelInfo(flutterPluginBinding.applicationContext)
                    if (channelInfo != null) {
                        val ch = channelInfo.channel
                        val extraInfo = channelInfo.extraInfo
                        Log.d("DeviceUtilPlugin", "channel=$ch, extraInfo=$extraInfo")
                        // extraInfo is read as a map; name gives the origin channel and alias the
                        // CPS channel, and each becomes an empty string when the key is missing or
                        // null.
                        val originChannel =extraInfo["name"]as String? ?: ""
                        val cpsChannel=extraInfo["alias"]as String? ?: ""
                        // Order is channel, origin, CPS channel, then the encoded channel; for
                        // example, with neither name nor alias present, the middle two are empty
                        // strings.
                        return ChannelInfo(ch, originChannel, cpsChannel, ChannelCodec.encodeChannel(ch))
                    }
                    // Fallback uses official for all three names and encodes it the same way as a
                    // real channel.
                    return ChannelInfo("official", "official", "official", ChannelCodec.encodeChannel("official"))
                }
            })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every call reaching this handler is refused; the working interface is the one registered
        // in onAttachedToEngine.
        result.notImplemented()
    }

    /**
     * Nothing is torn down: the API registration and the companion channel stay as they were.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    companion object {
        /**
         * Shared by all instances and set only in onAttachedToEngine, so it is null before the
         * first attach.
         */
        private var channel: DeviceUtilCallbackApi? = null

        /**
         * Callers must handle null, since the field stays null until a plugin instance attaches.
         */
        fun getChannel(): DeviceUtilCallbackApi? {
            return channel
        }
    }
}
