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
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new flutter.apm.ApmPlugin());
    flutterEngine.getPlugins().add(new app.market.jump.AppMarketJumpPlugin());
    flutterEngine.getPlugins().add(new app.deviceutil.DeviceUtilPlugin());
    flutterEngine.getPlugins().add(new douyin.share.DouyinSharePlugin());
    flutterEngine.getPlugins().add(new app.grpc.GrpcPlugin());
    flutterEngine.getPlugins().add(new iop.flutter.IopSdkFlutterPlugin());
    flutterEngine.getPlugins().add(new com.dorratro.gameplugin.MiniGamePlugin());
    flutterEngine.getPlugins().add(new app.phonelogin.PhoneQuickLoginPlugin());
    flutterEngine.getPlugins().add(new app.prilator.PrilaTorPlugin());
    flutterEngine.getPlugins().add(new anim.platform.VapPlugin());
    flutterEngine.getPlugins().add(new xhs.share.XhsSharePlugin());
  }
}
