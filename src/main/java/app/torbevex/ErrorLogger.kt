package app.torbevex

/**
 * Error-only logging contract; the throwable may be null when none applies.
 */
interface ErrorLogger {

    fun e(tag: String, msg: String, e: Throwable?)

}
