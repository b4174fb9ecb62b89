package app.prilator

import android.util.Log
import app.welravan.PrilaTorHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Bridges the "flutter_kwai_share" channel to PrilaTorHandler. While no activity is attached,
 * calls are answered with an error.
 */
class PrilaTorPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    private val tag = "FlutterPrilaTorPlugin"

    /**
     * Null while no activity is attached. Then the handler?. calls below answer result with an
     * error.
     */
    private var handler: PrilaTorHandler? =null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler = PrilaTorHandler(binding.activity)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the channel name used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_kwai_share")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(tag, " onMethodCall() method: ${call.method}")
        if(call.method == "registerApp"){
            handler?.isSupported(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)

        } else if(call.method.contains("share")){
            handler?.dispatchShare(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else if(call.method == "isAppInstall"){
            handler?.isAppInstalled(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        }
        else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onDetachedFromActivity() {
        handler = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        handler = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        handler = PrilaTorHandler(binding.activity)
    }
}
