/*
 * Builds the writer once, when Logger2.init is given a config.
 */
package app.log2

/**
 * 创建日志输出
 */
interface LogWriterFactory {
    fun createWriter(logConfig: LogConfigSource): LogWriter
}
