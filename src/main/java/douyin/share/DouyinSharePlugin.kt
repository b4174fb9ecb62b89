/*
 * Registers the "flutter_douyin_share" method channel when the engine attaches and forwards its
 * calls, by method name, to a DouyinShareHandler. A new handler is built for each attached
 * activity and dropped on every activity detach, including configuration changes, so calls that
 * arrive between a detach and the next attach get a NO_ACTIVITY error.
 */
package douyin.share

import android.util.Log
import share.DouyinShareHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DouyinSharePlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Assigned only in onAttachedToEngine, which must run before onDetachedFromEngine reads it.
     */
    private lateinit var channel: MethodChannel
    /**
     * Null while no activity is attached; then onMethodCall answers every handler call with an
     * error.
     */
    private var shareHandler: DouyinShareHandler? = null

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        //当Plugin所拥有的Activity提供ActivityPluginBinding时，会调用这个方法
        Log.d("jjjjj", " 调用 onAttachedToActivity()")
        // Each attach gets a new handler tied to that activity instead of reusing the previous
        // one.
        shareHandler = DouyinShareHandler(activityPluginBinding.activity)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        Log.d("jjjjj", " 调用 onAttachedToEngine()")
        //当一个新的FlutterEngine加载到一个Flutter应用中时，这个方法会被调用
        //我们可以在这方法里处理插件中状态的初始化
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_douyin_share")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        //FlutterEngine被分离时会调用这个方法，我们可以在此处清除插件的显示状态
        channel.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        //当屏幕配置改变并且当前是附加到了Activity的这个插件重新关联一个Activity时，这个方法会被调用
        shareHandler = DouyinShareHandler(binding.activity)
    }

    override fun onDetachedFromActivity() {
        //当插件与Activity分离时，会调用这个方法
        shareHandler = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        //当与插件附加的一个Activity因为屏幕配置的改变而分离时，会调用这个方法
        shareHandler = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d("jjjjj", " onMethodCall() method: ${call.method}")
        //通过方法名前缀区分不同的功能
        if (call.method == "initDouyinOpenSDK") {
            // If shareHandler is null, the safe call yields null and the elvis branch sends the
            // NO_ACTIVITY error instead.
            shareHandler?.initSdk(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else if (call.method.startsWith("share")) {
            shareHandler?.onMethodCall(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else if (call.method == "isAppInstall") {
            shareHandler?.isAppInstalled(call, result) ?: result.error("NO_ACTIVITY", "no activity attached", null)
        } else {
            result.notImplemented()
        }
    }
}
