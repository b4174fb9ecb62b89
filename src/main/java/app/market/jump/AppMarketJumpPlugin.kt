/*
 * Exposes store jumps to Dart over the "app_market_jump" method channel. It keeps the application
 * context captured on attach and routes each incoming call by method name. Jump requests go to
 * AppMarketJumpUtil.helper, and its Boolean result goes back to Dart. A missing context or
 * channel_id comes back as an error code rather than an exception.
 */
package app.market.jump

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AppMarketJumpPlugin: FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel
    /**
     * Null until onAttachedToEngine runs; each jump call checks it and replies CONTEXT_NULL when
     * it is absent.
     */
    private var context: Context? = null


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_market_jump")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when {
            call.method == "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            call.method == "jumpToMarket" -> {
                // The ctx label lets the inner apply, whose receiver is the channel id string,
                // still reach the Context as this@ctx.
                context?.apply ctx@{
                    // A missing channel_id argument yields null and falls through to the
                    // CHANNEL_ID_NULL error below.
                    call.argument<String>("channel_id")?.apply {
                        result.success(AppMarketJumpUtil.helper.jumpToMarket(this, this@ctx))
                    } ?: run {
                      result.error("CHANNEL_ID_NULL","channelId is null",null)
                    }
                } ?: run {
                    result.error("CONTEXT_NULL","context is null",null)
                }
            }
            call.method == "jumpToGooglePlay" -> {
                context?.apply {
                    result.success(AppMarketJumpUtil.helper.jumpToGooglePlay(this))
                } ?: run {
                    result.error("CONTEXT_NULL","context is null",null)
                }
                
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the stored context field is left as it was.
        channel.setMethodCallHandler(null)
    }
}
