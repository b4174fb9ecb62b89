/*
 * Reports a constant true flag and whether SDK_INT is at least P.
 */
package app.device

import android.os.Build

object AndroidVersions {

    fun isEnabled(): Boolean {
         return  true
    }

    fun isAndroidPOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }
}
