/*
 * Builds an AnimPlatformView for each Flutter platform-view request, reading its settings from a
 * map decoded by the standard message codec.
 */
package anim.platform

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AnimViewFactory(
    private val flutterAssets: FlutterPlugin.FlutterAssets
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The map must hold delegateId, asset, file, fit and repeatCount with these types, or a
        // cast throws.
        val params = args as Map<*, *>
        val delegateId = params["delegateId"] as Int
        val asset = params["asset"] as String
        val file = params["file"] as String
        val fit = params["fit"] as Int
        val repeatCount = params["repeatCount"] as Int

        return AnimPlatformView(
            context,
            delegateId,
            if (asset.isNotEmpty()) flutterAssets.getAssetFilePathBySubpath(asset) else asset,
            file,
            fit,
            repeatCount
        )
    }
}
