/*
 * A printer that hands each message to Logger2's error path, so the text ends up with the log
 * writer at error level.
 */
package app.log2

/**
 * 日志输出
 */
object ConsolePrinter : LogPrinter {

    override fun print(tag: String, msg: String, e: Throwable?) {
        Logger2.errorWithThrowable(tag, msg, e)
    }
}
