/*
 * The settings Logger2.init reads once: the minimum level, the process id and the device text.
 */
package app.log2

/**
 * Log日志，配置信息
 */
interface LogConfigSource {
    val level: LogLevel
    val pid: Int
    val deviceInfo: String
}
