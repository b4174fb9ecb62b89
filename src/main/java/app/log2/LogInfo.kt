/*
 * One log call, held in Logger2's queue until init flushes it.
 */
package app.log2

data class LogInfo(val level: LogLevel, val pid: Int, val tid: Long, val tag: String?, val msg: String?)
