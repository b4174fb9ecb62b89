/*
 * Routes method calls on Flutter's "flutter_xhs_share" channel to a share handler, which exists
 * only while an activity is attached. The channel is created when the plugin attaches to the
 * engine and unhooked when it detaches. The handler is built from the activity on attach and
 * reattach and dropped on either kind of detach, so calls made while no activity is attached get
 * an error.
 */
package xhs.share

import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Bridges the "flutter_xhs_share" channel to XhsShareHandler. While no activity is attached,
 * calls are answered with an error.
 */
class XhsSharePlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * lateinit: onDetachedFromEngine assumes onAttachedToEngine has already set this field.
     */
    private lateinit var channel: MethodChannel

    private val tag = "FlutterXhsSharePlugin"

    private var handler: XhsShareHandler? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler = XhsShareHandler(binding.activity)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_xhs_share")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(tag, " onMethodCall() method: ${call.method}")
        // Each routed branch falls back to a NO_ACTIVITY error when handler is null. Any method
        // name beginning with "share" goes to handleMethodCall, and anything unmatched gets
        // notImplemented.
        if (call.method == "registerApp") {
            handler?.registerApp(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else if (call.method.startsWith("share")) {
            handler?.handleMethodCall(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else if (call.method == "isAppInstall") {
            handler?.checkInstalled(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else {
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
        handler = XhsShareHandler(binding.activity)
    }
}
