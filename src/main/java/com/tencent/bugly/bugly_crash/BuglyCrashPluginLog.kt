/*
 * Writes debug messages under the CrashReport tag only while isEnable is set; null prints as
 * empty.
 */
package com.tencent.bugly.bugly_crash

import android.util.Log

object BuglyCrashPluginLog {

    private const val TAG = "CrashReport"

    var isEnable: Boolean = false

    fun d(s: String?) {
        if (isEnable) Log.d(TAG, s ?: "")
    }
}
