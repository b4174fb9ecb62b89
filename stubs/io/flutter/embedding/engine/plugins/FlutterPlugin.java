// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

/** A plug-in added to a FlutterEngine through getPlugins().add(). */
public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /** What the engine hands a plug-in. */
  class FlutterPluginBinding {
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger;
    private final TextureRegistry textureRegistry;
    private final PlatformViewRegistry platformViewRegistry;
    private final FlutterAssets flutterAssets;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
        TextureRegistry textureRegistry, PlatformViewRegistry platformViewRegistry,
        FlutterAssets flutterAssets) {
      this.applicationContext = applicationContext;
      this.binaryMessenger = binaryMessenger;
      this.textureRegistry = textureRegistry;
      this.platformViewRegistry = platformViewRegistry;
      this.flutterAssets = flutterAssets;
    }

    public Context getApplicationContext() {
      return applicationContext;
    }

    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }

    public TextureRegistry getTextureRegistry() {
      return textureRegistry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
      return platformViewRegistry;
    }

    public FlutterAssets getFlutterAssets() {
      return flutterAssets;
    }
  }

  /** Paths of Flutter assets inside the APK's assets. */
  interface FlutterAssets {
    String getAssetFilePathBySubpath(String assetSubpath);

    String getAssetFilePathBySubpath(String assetSubpath, String packageName);
  }
}
