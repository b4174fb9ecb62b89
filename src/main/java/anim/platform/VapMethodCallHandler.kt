package anim.platform

import androidx.annotation.NonNull
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * anim callHandler
 */
object VapMethodCallHandler : MethodChannel.MethodCallHandler {
	override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
		// The call is handled on BackgroundScope.dispatcher. Flutter requires Result replies on
		// the platform thread, which is why the answer is switched to Dispatchers.Main.
		BackgroundScope.launchInScope(BackgroundScope.dispatcher) {
			handleCallSuspend(call, result)
		}
	}

	private suspend fun handleCallSuspend(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
		// No method is handled yet, so every call is answered with null
		withContext(Dispatchers.Main) {
			result.success(null)
		}
	}
}
