/*
 * Binds each method of a device information API to its own Flutter message channel so Dart can
 * call it. setUp registers one handler per method. The handler decodes the argument list and calls
 * the implementation. It replies with a one-element list holding the value, or with a
 * three-element error list from wrapError when the call throws or its callback gets a failure.
 * Methods that return a value reply at once, and methods that take a callback reply when the
 * implementation calls it. Passing a null api to setUp unregisters every channel.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** The device util API Dart calls, one channel per method, named like DeviceUtilCallbackApi's. */
interface DeviceUtilApi {
  fun getDeviceIdResponse(): GetDeviceIdResponse
  fun requestDeviceIdV2(callback: (Result<String?>) -> Unit)
  fun getDeviceId(): String
  fun getSerial(): String
  fun isPrivacyDenied(callback: (Result<Boolean?>) -> Unit)
  fun clearCredentials(callback: (Result<Boolean?>) -> Unit)
  fun getLoginUser(callback: (Result<GetLoginUserResponse?>) -> Unit)
  fun getAppConfig(): GetAppConfigResponse
  fun getExtraParams(): Map<Any, Any>
  fun getMdidCached(): GetMdidResponse
  fun getMdid(callback: (Result<GetMdidResponse?>) -> Unit)
  fun setPrivacyIsAgree(isAgreePrivacy: Boolean)
  fun getMac(): String
  fun getBrand(): String
  fun getOsVersion(): String
  fun getAndroidId(): String
  fun getIp(): GetIpResponse
  fun getImei(): String
  fun getImei2(): String
  fun getImsi(): String
  fun getDeviceName(isUseChinese: Boolean): String
  fun getChannelInfo(): ChannelInfo

  companion object {
    /** The codec used by DeviceUtilApi. */
    val codec: MessageCodec<Any?> by lazy {
      ApiMessageCodec
    }

    /** Sets up every method's channel to call api; a null api clears the handlers. */
    fun setUp(binaryMessenger: BinaryMessenger, api: DeviceUtilApi?) {
      // Every registration goes through here, and the channel name is built from the method
      // string, so each name must match the one Dart sends on. A null message becomes an empty
      // argument list. Anything thrown while the body runs synchronously is answered with
      // wrapError instead of escaping the handler.
      fun handle(method: String, body: (DeviceUtilApi, List<Any?>, (List<Any?>) -> Unit) -> Unit) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.device_util_plugin.DeviceUtilApi.$method", codec)
        if (api == null) {
          channel.setMessageHandler(null)
          return
        }
        channel.setMessageHandler { message, reply ->
          try {
            body(api, message as List<Any?>? ?: listOf()) { reply.reply(it) }
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        }
      }
      // A method without a value (Unit) replies [null].
      fun sync(method: String, body: (DeviceUtilApi, List<Any?>) -> Any?) =
        handle(method) { a, args, reply -> reply(wrapResult(body(a, args).takeUnless { it == Unit })) }
      // The implementation hands back a Result. A failure is sent through wrapError, and a success
      // is sent as [value], which is [null] when the value is null.
      fun <T> async(method: String, body: (DeviceUtilApi, (Result<T>) -> Unit) -> Unit) =
        handle(method) { a, _, reply ->
          body(a) { result -> reply(result.exceptionOrNull()?.let { wrapError(it) } ?: wrapResult(result.getOrNull())) }
        }
      sync("getDeviceIdResponse") { a, _ -> a.getDeviceIdResponse() }
      async("requestDeviceIdV2") { a, cb: (Result<String?>) -> Unit -> a.requestDeviceIdV2(cb) }
      sync("getDeviceId") { a, _ -> a.getDeviceId() }
      sync("getSerial") { a, _ -> a.getSerial() }
      async("isPrivacyDenied") { a, cb: (Result<Boolean?>) -> Unit -> a.isPrivacyDenied(cb) }
      async("clearCredentials") { a, cb: (Result<Boolean?>) -> Unit -> a.clearCredentials(cb) }
      async("getLoginUser") { a, cb: (Result<GetLoginUserResponse?>) -> Unit -> a.getLoginUser(cb) }
      sync("getAppConfig") { a, _ -> a.getAppConfig() }
      sync("getExtraParams") { a, _ -> a.getExtraParams() }
      sync("getMdidCached") { a, _ -> a.getMdidCached() }
      async("getMdid") { a, cb: (Result<GetMdidResponse?>) -> Unit -> a.getMdid(cb) }
      // The single argument is read as args[0]. A call that arrives without one throws inside the
      // handler and is answered with an error list.
      sync("setPrivacyIsAgree") { a, args -> a.setPrivacyIsAgree(args[0] as Boolean) }
      sync("getMac") { a, _ -> a.getMac() }
      sync("getBrand") { a, _ -> a.getBrand() }
      sync("getOsVersion") { a, _ -> a.getOsVersion() }
      sync("getAndroidId") { a, _ -> a.getAndroidId() }
      sync("getIp") { a, _ -> a.getIp() }
      sync("getImei") { a, _ -> a.getImei() }
      sync("getImei2") { a, _ -> a.getImei2() }
      sync("getImsi") { a, _ -> a.getImsi() }
      sync("getDeviceName") { a, args -> a.getDeviceName(args[0] as Boolean) }
      sync("getChannelInfo") { a, _ -> a.getChannelInfo() }
    }
  }
}
