/*
 * Links the plugin to the Flutter engine and activity. Engine attach opens the method channel,
 * gives it to VapMethodCallHandler and ChannelHolder, and keeps the view registry, texture
 * registry and assets. Each activity attach or reattach registers a view factory built from the
 * stored assets, so engine attach must run first.
 */
package anim.platform

import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import io.flutter.view.TextureRegistry

class VapPlugin : FlutterPlugin, ActivityAware {
	private lateinit var channel: MethodChannel
	private lateinit var registry: PlatformViewRegistry
	private lateinit var textureRegistry: TextureRegistry
	private lateinit var assets: FlutterPlugin.FlutterAssets

	private fun registerPlatformView() {
		registry.registerViewFactory(VAP_VIEW_TYPE, AnimViewFactory(assets))
	}

	override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
		channel = MethodChannel(flutterPluginBinding.binaryMessenger, VAP_METHOD_CHANNEL)
		channel.setMethodCallHandler(VapMethodCallHandler)
		ChannelHolder.attachChannel(channel)
		registry = flutterPluginBinding.platformViewRegistry
		textureRegistry = flutterPluginBinding.textureRegistry
		assets = flutterPluginBinding.flutterAssets

	}

	override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
		// Only the handler is cleared; ChannelHolder still holds this channel.
		channel.setMethodCallHandler(null)
	}

	override fun onDetachedFromActivity() {

	}

	override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
		registerPlatformView()
	}

	override fun onAttachedToActivity(binding: ActivityPluginBinding) {
		registerPlatformView()
	}

	override fun onDetachedFromActivityForConfigChanges() {
	}

}

/**
 * The name must match the channel the Dart side opens.
 */
private const val VAP_METHOD_CHANNEL = "vap_plugin"
/**
 * View type key that the factory is registered under.
 */
private const val VAP_VIEW_TYPE = "VAPView"
