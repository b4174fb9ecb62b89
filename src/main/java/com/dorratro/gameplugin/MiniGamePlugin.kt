/*
 * Bridges a Flutter engine to a native mini-game runtime: engine attach opens the "gameplugin"
 * method channel and keeps the engine binding, and every activity attach rebuilds the game host
 * around the new activity. MiniGameManager2 is initialised with that host and the engine's assets,
 * and it receives the activity's pause and resume events through a lifecycle observer. A single
 * view factory is registered once and then repointed at each later activity. Both kinds of
 * activity detach tell the manager to drop the activity. Engine attach must precede activity
 * attach, because setup reads the stored binding.
 */
package com.dorratro.gameplugin

import android.app.Activity
import androidx.annotation.NonNull
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.MethodChannel
import app.log2.Logger2
import app.minigame.MiniGameChannel
import app.minigame.MiniGameChannelHandler
import minigame.MiniGameManager2
import minigame.view.RootViewProvider
import minigame.view.MiniGameViewFactory
import minigame.view.CocosGameHost

public class MiniGamePlugin: FlutterPlugin, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  /**
   * Set in onAttachedToEngine; setupActivity reads its texture registry, assets and view registry.
   */
  private lateinit var flutterPluginBinding: FlutterPluginBinding
  /**
   * Kept so the next setupActivity can unregister the observer from the old activity's lifecycle.
   */
  private var lifecycle: Lifecycle? = null
  private var viewFactory: MiniGameViewFactory? = null

  /**
   * Forwards the host activity's pause and resume to MiniGameManager2 before the default handling.
   */
  private val lifecycleObserver = object : DefaultLifecycleObserver {
    override fun onPause(owner: LifecycleOwner) {
      MiniGameManager2.onPause()
      super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
      MiniGameManager2.onResume()
      super.onResume(owner)
    }
  }

  private fun setupActivity(activity: Activity) {
    // activity切换先移除之前的生命周期监听
    lifecycle?.removeObserver(lifecycleObserver)
    lifecycle = null

    val rootViewProvider = RootViewProvider(activity)
    val gameHost =
      CocosGameHost(activity, rootViewProvider, flutterPluginBinding.textureRegistry)
    // Runs on every attach and reattach, so the manager gets a host tied to the current activity
    // each time.
    MiniGameManager2.init(activity.application, gameHost, flutterPluginBinding.flutterAssets)

    // Flutter must request this view by the same "cocosDelegate" view type string. The registry
    // keeps the first factory of a type, so a later activity is handed to that factory.
    val factory = viewFactory
    if (factory != null) {
      factory.activity = activity
      factory.rootViewFactory = rootViewProvider
    } else {
      viewFactory = MiniGameViewFactory(activity, rootViewProvider).also {
        flutterPluginBinding.platformViewRegistry.registerViewFactory("cocosDelegate", it)
      }
    }
  }

  /**
   * Shared by both detach paths; the lifecycle observer stays registered until the next
   * setupActivity removes it.
   */
  private fun releaseResources() {
    MiniGameManager2.onDetachedFromActivity()
  }

  override fun onAttachedToEngine(@NonNull binding: FlutterPluginBinding) {
    Logger2.info(TAG, "onAttachedToEngine")
    channel = MethodChannel(binding.binaryMessenger, "gameplugin")
    channel.setMethodCallHandler(MiniGameChannelHandler.instance)
    MiniGameChannel.bindCallbacks(channel)

    // Stored only after the channel is wired; activity setup depends on this binding.
    flutterPluginBinding = binding
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    Logger2.info(TAG, "onDetachedFromEngine")
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(@NonNull binding: ActivityPluginBinding) {
    val activity = binding.activity
    Logger2.info(TAG, "onAttachedToActivity $activity")
    setupActivity(activity)

    // The Flutter lifecycle reference is unwrapped to reach the androidx Lifecycle, which accepts
    // the observer.
    lifecycle = (binding.lifecycle as HiddenLifecycleReference).lifecycle
    lifecycle?.addObserver(lifecycleObserver)
  }

  override fun onDetachedFromActivity() {
    Logger2.info(TAG, "onDetachedFromActivity")
    releaseResources()
  }

  /**
   * After a configuration change, the full setup runs again with the new activity, including a
   * fresh game host.
   */
  override fun onReattachedToActivityForConfigChanges(@NonNull binding: ActivityPluginBinding) {
    Logger2.info(TAG, "onReattachedToActivityForConfigChanges ")
    val activity = binding.activity
    setupActivity(activity)
    lifecycle = (binding.lifecycle as HiddenLifecycleReference).lifecycle
    lifecycle?.addObserver(lifecycleObserver)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    Logger2.info(TAG, "onDetachedFromActivityForConfigChanges")
    releaseResources()
  }

  companion object {
    private const val TAG = "mini_game_plugin"
  }
}
