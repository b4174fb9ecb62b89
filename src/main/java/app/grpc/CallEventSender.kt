/*
 * Forwards each gRPC call's headers, messages and trailers to Dart as lists that start with the
 * call id. GrpcPlugin supplies the shared channel through setChannel, and every notify method
 * sends its event through TaskLauncher on the main scope.
 */
package app.grpc

import io.flutter.plugin.common.MethodChannel

object CallEventSender {
  /**
   * Unset until setChannel runs; a notify before that fails inside the launched coroutine, not at
   * the caller.
   */
  private lateinit var channel: MethodChannel

  fun setChannel(channel: MethodChannel) {
    this.channel = channel
  }

  /**
   * Invokes the given method on the Dart side from the launcher's main scope.
   */
  private fun sendEvent(method: String, arguments: Any?) {

      TaskLauncher.launch {
      channel.invokeMethod(method, arguments)
    }
  }

  fun notifyHeaders(callId: Int, headers: Map<String, String>) {
    sendEvent("didReceiveHeaders", listOf(callId, headers))
  }

  fun notifyMessage(callId: Int, data: ByteArray) {
    sendEvent("didReceiveMessage", listOf(callId, data))
  }

  fun notifyTrailers(callId: Int, trailers: Map<String, String>, statusCode: Int, errorMessage: String) {
    sendEvent("didReceiveTrailers", listOf(callId, trailers, statusCode, errorMessage))
  }
}
