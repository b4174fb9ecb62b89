/*
 * App-wide error entry point that delegates to a default AndroidErrorLogger.
 */
package app.torbevex

/**
 * 应用内通用Log
 */
object AppLog {

    private var errorLogger: ErrorLogger? = AndroidErrorLogger()

    fun error(tag: String, msg: String, e: Throwable? = null) {
        errorLogger?.e(tag, msg, e)
    }

}
