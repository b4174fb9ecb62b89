/*
 * The backend that Logger2 sends accepted entries to, with process and thread ids attached;
 * control passes a status code and a value.
 */
package app.log2

/**
 * 日志，输出管理
 */
interface LogWriter {
    fun write(level: LogLevel, tag: String, message: String, pid: Int, tid: Long)

    fun writeThrowable(tag: String, message: String, throwable: Throwable, pid: Int, tid: Long)
    fun control(status: Int, flush: Any?)
}
