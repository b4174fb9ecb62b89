package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
@Suppress("UNCHECKED_CAST")
class PhoneQuickLoginCallback(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /** The codec used by PhoneQuickLoginCallback. */
    val codec: MessageCodec<Any?> by lazy {
      // A plain standard codec, so no custom types can pass on this channel.
      StandardMessageCodec()
    }
  }
  fun onPageShow(callback: () -> Unit)
{
    // The Dart side must listen on exactly this name.
    val channelName = "dev.flutter.pigeon.phone_quick_login.PhoneQuickLoginCallback.onPageShow"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Sends no arguments. The callback runs when the reply arrives, and the reply value is
    // ignored.
    channel.send(null) {
      callback()
    }
  }
}
