/*
 * Sends native-side events to the Dart side of the plugin, using one named basic message channel
 * per event. Each method builds a new channel on the shared binary messenger with
 * DeviceUtilMessageCodec, so the parameter objects keep their custom encoding. It wraps the
 * arguments in a list in parameter order and runs the supplied callback once the send completes.
 * The Dart side must listen on exactly these channel names.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class DeviceUtilCallbackApi(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /** The codec used by DeviceUtilCallbackApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Resolves to the single codec object, which tags the four parameter classes so the receiver
      // can rebuild them.
      DeviceUtilMessageCodec
    }
  }
  /**
   * Sends both objects as a two-element list. Its channel name ends in deviceIdInitFinishCallback
   * rather than the method name.
   */
  fun deviceIdInitFinish(appUserDeviceidLogParamArg: AppUserDeviceIdLogParam, deviceIdV2GenerateDataParamArg: DeviceIdV2GenerateDataParam, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.deviceIdInitFinishCallback"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The reply lambda drops whatever the reply holds, so callback learns only that the send
    // completed.
    channel.send(listOf(appUserDeviceidLogParamArg, deviceIdV2GenerateDataParamArg)) {
      callback()
    }
  }
  fun getIdsFinish(paramArg: MdidSdkInitStartParam, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.getIdsFinish"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(paramArg)) {
      callback()
    }
  }
  /**
   * getIdsStart and getIdsFinish both carry an MdidSdkInitStartParam; only the channel name tells
   * the two events apart.
   */
  fun getIdsStart(paramArg: MdidSdkInitStartParam, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.getIdsStart"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(paramArg)) {
      callback()
    }
  }
  fun mdidSdkInitFinish(paramArg: MdidSdkInitFinishParam, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.mdidSdkInitFinish"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(paramArg)) {
      callback()
    }
  }
  fun mdidSdkInitStart(paramArg: MdidSdkInitStartParam, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.mdidSdkInitStart"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(paramArg)) {
      callback()
    }
  }
}
