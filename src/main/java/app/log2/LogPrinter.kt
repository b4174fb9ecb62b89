/*
 * The sink for Logger2's printToPrinter calls, separate from the log writer.
 */
package app.log2

/**
 * 日志输出
 */
interface LogPrinter {
    fun print(tag: String, msg: String, e: Throwable?)
}
