/*
 * Implements ErrorLogger by forwarding tag, message and optional throwable to Log.e.
 */
package app.torbevex

import android.util.Log

/**
 * 常驻业务的ErrorLogger，负责Android原生ErrorLogger
 */
class AndroidErrorLogger : ErrorLogger {

    override fun e(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }

}
