/*
 * Entry point of the Flutter plugin, which wires the "grpc_plugin" channel. Incoming calls go to
 * MethodCallRouter, outgoing events go out through CallEventSender on the same channel, and the
 * app context reaches GrpcCallManager. Detaching removes the handler and unregisters the log
 * plugin.
 */
package app.grpc

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import unnamed.GrpcLogPlugin

class GrpcPlugin : FlutterPlugin {
  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "grpc_plugin")
    channel.setMethodCallHandler(MethodCallRouter)
    CallEventSender.setChannel(channel)

    val context = flutterPluginBinding.applicationContext
    GrpcCallManager.setApplicationContext(context)
    GrpcLogPlugin.registerWith(flutterPluginBinding)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    GrpcLogPlugin.unregisterWith()
  }
}
