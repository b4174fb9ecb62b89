package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** 手机号码认证接口 */
interface PhoneQuickLoginApi {
	fun authenticate(secret: String, callbackUrl: String, callback: (Result<AuthResponse>) -> Unit)
	fun fetchPhoneInfo(accessToken: String, refreshToken: String, callback: (Result<GetPhoneResponse>) -> Unit)
	
	companion object {
		val codec: MessageCodec<Any?> by lazy {
			LoginMessageCodec
		}
		
		fun setUp(binaryMessenger: BinaryMessenger, api: PhoneQuickLoginApi?) {
			
			BasicMessageChannel<Any?>(
				binaryMessenger,
				"dev.flutter.pigeon.phone_quick_login.PhoneQuickLogin.auth",
				PhoneQuickLoginApi.codec
			).also { obj ->
				if (api != null) {
					obj.setMessageHandler { message, reply ->
						val args = message as List<Any?>
						val secretArg = args[0] as String
						val callbackUrlArg = args[1] as String
						api.authenticate(secretArg, callbackUrlArg) { result ->
							val exception = result.exceptionOrNull()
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
					obj.setMessageHandler(null)
				}
			}
			
			
			BasicMessageChannel<Any?>(
				binaryMessenger,
				"dev.flutter.pigeon.phone_quick_login.PhoneQuickLogin.getPhoneInfo",
				PhoneQuickLoginApi.codec
			).also { obj ->
				if (api != null) {
					obj.setMessageHandler { message, reply ->
						val args = message as List<Any?>
						val accessTokenArg = args[0] as String
						val refreshTokenArg = args[1] as String
						api.fetchPhoneInfo(accessTokenArg, refreshTokenArg) { result ->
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
					obj.setMessageHandler(null)
				}
			}
			
			
		}
	}
}
