/*
 * Creates the platform view that hosts the mini game when Flutter asks for one. create reads the
 * width and height in dp from args and turns them into pixels. It sizes the game window through
 * MiniGameManager, may patch the context's display metrics, and returns a GamePlatformView backed
 * by the shared RootViewProvider. A virtual display exists only briefly, to read the metrics used
 * for that patch.
 */
package minigame.view

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.os.Build
import android.util.DisplayMetrics
import androidx.annotation.RequiresApi
import app.device.SystemHelper
import app.game.GamePlatformView
import app.log2.Logger2
import kotlin.math.roundToInt
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import minigame.MiniGameManager

class MiniGameViewFactory(
    var activity: Activity,
    var rootViewFactory: RootViewProvider,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun createVirtualDisplay(width: Int, height: Int): VirtualDisplay {
        val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return displayManager.createVirtualDisplay(
                "flutter-hw-vd",
                width,
                height,
                activity.resources.displayMetrics.densityDpi,
                null, 0
        )
    }

    /**
     * Expects a list whose first two items are Double sizes in dp; a non-list, or a non-Double
     * item, gives 0.0 for that side.
     */
    private fun parseSize(args: Any?): Pair<Double, Double> {
        var width = 0.0
        var height = 0.0
        if (args is List<*>) {
            width = (args[0] as? Double) ?: 0.0
            height = (args[1] as? Double) ?: 0.0
            Logger2.debug(TAG, "parseArgs $width, $height")
        }
        return Pair(width, height)
    }

    /**
     * Rounds to the nearest pixel, e.g. 100.0 dp at density 2.75 gives 275.
     */
    private fun dpToPx(dp: Double): Int {
        return (dp * activity.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Acts only where isHuawei holds and the view context reports a lower density than the
     * activity. The context's metrics are then overwritten in place.
     */
    private fun adjustMetrics(context: Context, width: Int, height: Int) {
        if (SystemHelper.Device.isHuawei()) {
            val activityMetrics = activity.resources.displayMetrics
            Logger2.debug(TAG, "activityMetrics = $activityMetrics")
            val metrics = context.resources.displayMetrics
            Logger2.debug(TAG, "metrics = $metrics")
            // Only a smaller density triggers the patch; an equal or greater one leaves the
            // metrics untouched.
            if (metrics.density < activityMetrics.density) {
                val virtualDisplay = createVirtualDisplay(width, height)
                val newMetrics = DisplayMetrics()
                virtualDisplay.display.getMetrics(newMetrics)
                // The display was made only to read its metrics.
                virtualDisplay.release()
                // setTo copies the virtual display's values into the context's own DisplayMetrics
                // object, so later lookups through that context see them.
                metrics.setTo(newMetrics)
                Logger2.debug(TAG, "after set, metrics = $metrics")
            }
        }
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        Logger2.debug(TAG, "context $context, viewId $viewId, args $args")
        val size = parseSize(args)
        val width = size.first
        val height = size.second
        val widthPx = dpToPx(width)
        val heightPx = dpToPx(height)
        // The window is sized in pixels before any metric patch runs.
        MiniGameManager.instance.initWindow(activity, widthPx, heightPx)

        adjustMetrics(context, widthPx, heightPx)

        return GamePlatformView(rootViewFactory)
    }

    companion object {
        private const val TAG = "mini_game_view_factory"
    }
}
