/*
 * Holds one video surface's texture entry, its optional on-screen rectangle and a visibility flag,
 * and flattens them into the map that MiniGameChannel sends to Dart.
 */
package app.minigame

import android.graphics.Rect
import io.flutter.view.TextureRegistry

data class GameVideoInfo ( val surfaceEntry:TextureRegistry.SurfaceTextureEntry,
                          var rect: Rect? =null, var visible:Boolean = true) {

    fun toMap() : Map<String,Any>  {
      // Without a rect, the position and size keys are left out entirely and only the id and
      // visibility are sent.
      return if (rect != null) {
        mapOf("surfaceId" to surfaceEntry.id(),
            "left" to rect!!.left.toInt(),
            "top" to rect!!.top.toInt(),
            "width" to rect!!.width().toInt(),
            "height" to rect!!.height().toInt(),
            "visible" to visible)
      } else {
        mapOf("surfaceId" to surfaceEntry.id(), "visible" to visible)
      }
    }
}
