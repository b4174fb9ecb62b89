/*
 * Declares the native side of two Flutter message channels for phone-number login. setUp builds
 * one BasicMessageChannel per method with the shared codec. Each handler takes appId and appKey
 * from the incoming list, calls the matching API method, and replies through wrapError or
 * wrapResult depending on whether the Result failed.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** 手机号码认证接口 */
interface PhoneQuickLoginApi {
	fun authenticate(appId: String, appKey: String, callback: (Result<AuthResponse>) -> Unit)
	fun fetchPhoneInfo(appId: String, appKey: String, callback: (Result<GetPhoneResponse>) -> Unit)
	
	companion object {
		// The codec is LoginMessageCodec, fetched on first access.
		val codec: MessageCodec<Any?> by lazy {
			LoginMessageCodec
		}
		
		fun setUp(binaryMessenger: BinaryMessenger, api: PhoneQuickLoginApi?) {
			
			BasicMessageChannel<Any?>(
				binaryMessenger,
				"dev.flutter.pigeon.phone_quick_login.PhoneQuickLogin.auth",
				codec
			).also { channel ->
				if (api != null) {
					channel.setMessageHandler { message, reply ->
						val args = message as List<Any?>
						val appIdArg = args[0] as String
						val appKeyArg = args[1] as String
						api.authenticate(appIdArg, appKeyArg) { result ->
							val exception = result.exceptionOrNull()
							// The reply is sent only when the implementation invokes its callback,
							// which may happen later and on another thread.
							when {
								exception != null -> reply.reply(
									wrapError(exception)
								)
								
								else -> reply.reply(
									wrapResult(result.getOrNull())
								)
							}
						}
					}
				} else {
					// A null api removes any handler set earlier on this channel name.
					channel.setMessageHandler(null)
				}
			}
			
			
			BasicMessageChannel<Any?>(
				binaryMessenger,
				"dev.flutter.pigeon.phone_quick_login.PhoneQuickLogin.getPhoneInfo",
				codec
			).also { channel ->
				if (api != null) {
					channel.setMessageHandler { message, reply ->
						val args = message as List<Any?>
						val appIdArg = args[0] as String
						val appKeyArg = args[1] as String
						api.fetchPhoneInfo(appIdArg, appKeyArg) { result ->
							val exception = result.exceptionOrNull()
							when {
								exception != null ->
									reply.reply(wrapError(exception))
								
								else ->
									reply.reply(wrapResult(result.getOrNull()))
							}
						}
					}
				} else {
					// Same removal for the phone-info channel.
					channel.setMessageHandler(null)
				}
			}
			
			
		}
	}
}
