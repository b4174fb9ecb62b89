/*
 * Adds each plug-in instance to the engine's plug-in registry, in a fixed order. Every add is
 * wrapped in its own try block. A plug-in whose construction or registration throws an Exception
 * is logged under TAG and skipped, and the plug-ins after it are still registered.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers every plug-in of the app with the engine, as Flutter's tool generates it.
 */
@Keep
public final class GeneratedPluginRegistrant {
  /**
   * Tag for the error log written when a plug-in fails to register.
   */
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Only Exception is caught, so an Error thrown by a plug-in ends this method and the plug-ins
   * after it are not added.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      // If construction throws, nothing is added to the registry for this plug-in.
      flutterEngine.getPlugins().add(new flutter.apm.ApmPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter.apm.ApmPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.market.jump.AppMarketJumpPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app.market.jump.AppMarketJumpPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.deviceutil.DeviceUtilPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app.deviceutil.DeviceUtilPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new douyin.share.DouyinSharePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin douyin.share.DouyinSharePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.grpc.GrpcPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app.grpc.GrpcPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new iop.flutter.IopSdkFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin iop.flutter.IopSdkFlutterPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.dorratro.gameplugin.MiniGamePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin com.dorratro.gameplugin.MiniGamePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.phonelogin.PhoneQuickLoginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app.phonelogin.PhoneQuickLoginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.prilator.PrilaTorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app.prilator.PrilaTorPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new anim.platform.VapPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin anim.platform.VapPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new xhs.share.XhsSharePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin xhs.share.XhsSharePlugin", e);
    }
  }
}
