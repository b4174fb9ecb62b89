/*
 * Implements Logger2 by passing each tag and message straight to the matching android.util.Log
 * level, with no filtering or prefixing.
 */
package app.log

import android.util.Log

/**
 * 常驻的Logger，负责Android原生Log
 */
class AndroidLogger : Logger2 {

    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

}
