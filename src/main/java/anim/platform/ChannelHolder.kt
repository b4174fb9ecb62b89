/*
 * Keeps one MethodChannel and sends calls over it from a coroutine on the main dispatcher; only a
 * success reply reaches the caller's callback, while error and not-implemented replies are
 * dropped.
 */
package anim.platform

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers

internal object ChannelHolder {
	/**
	 * Set by attachChannel; any call made before that fails.
	 */
	private lateinit var channel: MethodChannel
	fun invokeChannelMethod(method: String, arguments: Any?, callback: ((Any?) -> Unit)?) {
		BackgroundScope.launchInScope(Dispatchers.Main) {
			channel.invokeMethod(method, arguments, object : ResultCallback(callback) {})
		}
	}

	fun attachChannel(channel: MethodChannel) {
		this.channel = channel
	}

	abstract class ResultCallback(private val mValueCallback: ((Any?) -> Unit)?) : MethodChannel.Result {
		override fun success(result: Any?) {
			mValueCallback?.invoke(result)
		}

		override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
		override fun notImplemented() {}
	}
}
