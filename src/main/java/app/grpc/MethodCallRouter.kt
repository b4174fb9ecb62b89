package app.grpc

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Routes calls from the "grpc_plugin" channel to the call manager.
 */
object MethodCallRouter : MethodChannel.MethodCallHandler {
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
      // Each call starts on the single background thread in arrival order; only the reply moves to
      // Main. A call that throws (arguments of another shape) is answered with an error.
      TaskLauncher.launch(context = TaskLauncher.getDispatcher()) {
      try {
        handleCall(call, result)
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          result.error("grpc_plugin", e.toString(), null)
        }
      }
    }
  }

  private suspend fun handleCall(call: MethodCall, result: MethodChannel.Result) {
    // Stays null for calls that return nothing and for unknown method names, which still get
    // success(null) rather than notImplemented.
    var data: Any? = null

    when (call.method) {
      "createChannel" -> {
        data = GrpcCallManager.createChannel(call.arguments<Map<*, *>>()!!)
      }
      "startCall" -> {
        // Positional list: options map, then an Int. Any other shape makes the cast throw.
        val arguments = call.arguments<List<*>>()!!
        data = GrpcCallManager.startCall(arguments[0] as Map<*, *>, arguments[1] as Int)
      }
      "writeData" -> {
        val arguments = call.arguments<List<*>>()!!
        GrpcCallManager.writeData(arguments[0] as Int, arguments[1] as ByteArray)
      }
      "closeCall" -> {
        GrpcCallManager.closeCall(call.arguments<Number>()!!.toInt())
      }
      "cancelCall" -> {
        GrpcCallManager.cancelCall(call.arguments<Number>()!!.toInt())
      }
      "terminateChannel" -> {
        GrpcCallManager.terminateChannel(call.arguments<Map<*, *>>()!!)
      }
      "shutdownChannel" -> {
        GrpcCallManager.shutdownChannel(call.arguments<Map<*, *>>()!!)
      }
      "registerDisableDomains" -> {
        "registerDisableDomains"
      }
    }

    // The result has to be delivered on the main thread.
    withContext(Dispatchers.Main) {
      result.success(data)
    }
  }
}
