// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * The engine without Dart: a DartExecutor whose Dart end the caller drives, plug-ins, platform
 * views and textures. Flutter assets are read from the APK's assets under "flutter_assets/".
 */
public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final FlutterRenderer renderer = new FlutterRenderer();
  private final PlatformViewsController platformViewsController;
  private final FlutterEngineConnectionRegistry plugins;

  public FlutterEngine(Context context) {
    Context applicationContext = context.getApplicationContext();
    platformViewsController = new PlatformViewsController(applicationContext, dartExecutor);
    plugins = new FlutterEngineConnectionRegistry(new FlutterPlugin.FlutterPluginBinding(
        applicationContext, dartExecutor, renderer, platformViewsController,
        new FlutterPlugin.FlutterAssets() {
          @Override
          public String getAssetFilePathBySubpath(String assetSubpath) {
            return "flutter_assets/" + assetSubpath;
          }

          @Override
          public String getAssetFilePathBySubpath(String assetSubpath, String packageName) {
            return getAssetFilePathBySubpath("packages/" + packageName + "/" + assetSubpath);
          }
        }));
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public FlutterEngineConnectionRegistry getPlugins() {
    return plugins;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  /** Detaches every plug-in and disposes every platform view. */
  public void destroy() {
    plugins.removeAll();
    platformViewsController.onDetachedFromEngine();
  }
}
