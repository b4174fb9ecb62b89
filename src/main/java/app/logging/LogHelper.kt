/*
 * Writes any value's text, or "null", to the Android info log only while ImageCompressConfig
 * reports debug mode.
 */
package app.logging

import android.util.Log
import app.compress.ImageCompressConfig

object LogHelper {
    @JvmStatic
    fun log(o: Any?) {
        if (ImageCompressConfig.isDebug()) {
            Log.i("flutter_image_compress", o?.toString() ?: "null")
        }
    }
}
