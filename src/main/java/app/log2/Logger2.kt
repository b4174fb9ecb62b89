/*
 * A process-wide logger that filters entries by a minimum level and passes them to a writer built
 * from a config. Calls made before init are queued in pendingLogs. Init stores the level, printer,
 * writer and pid, sets the flag under the queue's lock, writes its header lines, then drains the
 * queue through the same filter. A separate printer handles printToPrinter calls. A Flutter method
 * channel can feed Dart log calls into the same levels.
 */
package app.log2

import io.flutter.plugin.common.MethodChannel
import java.util.Collections
import app.util2.StringChecker as StringUtils

/**
 * 日志
 */
object Logger2 {
    @Volatile
    private var initialized = false
    /**
     * The minimum level kept; it is Debug until init replaces it with the config's level.
     */
    private var level: LogLevel = LogLevel.Debug
    private var printer: LogPrinter? = null
    private var logWriter: LogWriter? = null

    private var pid: Int = 0
    private val pendingLogs = Collections.synchronizedList(ArrayList<LogInfo>())

    private fun writeLog(tag: String?, level: LogLevel, message: String?, pid: Int, threadId: Long) {
        if (!initialized) {
            // Checked again under the queue's lock, which init holds while setting the flag, so
            // no entry is queued after the flush.
            synchronized(pendingLogs) {
                if (!initialized) {
                    pendingLogs.add(LogInfo(level, pid, threadId, tag, message))
                    return
                }
            }
        }
        // Enum order decides: with level Info, a Debug call has Debug < Info and is dropped.
        // Queued entries are filtered here at flush time, not when they are queued.
        if (level < this.level) return

        // A null tag or message is written as the text "null".
        logWriter?.write(level, tag ?: "null", message ?: "null", pid, threadId)
    }

    fun verbose(tag: String?, message: String?) {
        writeLog(tag, LogLevel.Verbose, message, pid, Thread.currentThread().id)
    }

    @JvmStatic
    fun info(tag: String?, message: String?) {
        writeLog(tag, LogLevel.Info, message, pid, Thread.currentThread().id)
    }

    fun infoFormat(tag: String?, format: String?, vararg args: Any?) {
        val message = formatMessage(format, *args)
        writeLog(tag, LogLevel.Info, message, pid, Thread.currentThread().id)
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        writeLog(tag, LogLevel.Debug, message, pid, Thread.currentThread().id)
    }

    fun debugFormat(tag: String?, format: String?, vararg args: Any?) {
        val message = formatMessage(format, *args)
        writeLog(tag, LogLevel.Debug, message, pid, Thread.currentThread().id)
    }

    fun formatDebug(tag: String, msgFormat: String, vararg args: Any?) {
        debugFormat(tag, msgFormat, *args)
    }

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        writeLog(tag, LogLevel.Warn, message, pid, Thread.currentThread().id)
    }

    fun warnFormat(tag: String?, format: String?, vararg args: Any?) {
        val message = formatMessage(format, *args)
        writeLog(tag, LogLevel.Warn, message, pid, Thread.currentThread().id)
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        writeLog(tag, LogLevel.Error, message, pid, Thread.currentThread().id)
    }

    /**
     * With a throwable, the entry goes straight to the writer, skipping the queue and the level
     * filter. Without one it becomes an ordinary error entry.
     */
    fun errorWithThrowable(tag: String?, message: String?, e: Throwable?) {
        if (e != null) {
            logWriter?.writeThrowable(tag ?: "", message ?: "", e, pid, Thread.currentThread().id)
        } else {
            error(tag, message)
        }
    }

    fun logThrowable(tag: String?, throwable: Throwable) {
        errorWithThrowable(tag, "throwable info at: ", throwable)
    }

    fun init(config: LogConfigSource, loggerFactory: LogWriterFactory, printer: LogPrinter? = null) {
        // A second call is ignored, so the first config, writer and printer stay in place.
        if (initialized) return
        level = config.level
        this.printer = printer ?: ConsolePrinter
        logWriter = loggerFactory.createWriter(config)
        pid = config.pid
        // The fields are set before the volatile flag, so a thread that sees the flag also sees
        // the writer. The lock pairs with the check in writeLog.
        synchronized(pendingLogs) { initialized = true }
        info("Log", "init Log")
        if (!StringUtils.isEmpty(config.deviceInfo)) {
            info("Log", config.deviceInfo)
        }

        // The header lines come first, then the queued entries in call order.
        flushPendingLogs()
    }

    private fun flushPendingLogs() {
        while (pendingLogs.isNotEmpty()) {
            // Removing from the front keeps the original order. Since initialized is now true,
            // writeLog does not queue the entry again.
            val log = pendingLogs.removeAt(0)
            writeLog(log.tag, log.level, log.msg, log.pid, log.tid)
        }
        info("Log", "flush cache log done")
    }

    fun printToPrinter(tag: String, msg: String) {
        printer?.print(tag, msg, null)
    }

    fun printToPrinterWithThrowable(tag: String, msg: String, e: Throwable?) {
        printer?.print(tag, msg, e)
    }

    fun flushWriter(flush: Boolean) {
        info("Log", "flush $flush")
        logWriter?.control(1, flush)
    }

    fun forceFlush() {
        info("Log", "force flush")
        flushWriter(true)
    }

    fun error(tag: String?, message: String?, e: Throwable?) = errorWithThrowable(tag, message, e)

    /**
     * Handles log calls from Dart on the channel: the method is the level, arguments "tag" and "message".
     */
    fun setChannel(channel: MethodChannel) {
        // An unknown method name answers notImplemented and logs nothing; missing arguments arrive
        // as null.
        channel.setMethodCallHandler { call, result ->
            val tag = call.argument<String>("tag")
            val message = call.argument<String>("message")
            when (call.method) {
                "verbose" -> verbose(tag, message)
                "debug" -> debug(tag, message)
                "info" -> info(tag, message)
                "warn" -> warn(tag, message)
                "error" -> error(tag, message)
                else -> return@setMethodCallHandler result.notImplemented()
            }
            result.success(null)
        }
    }

    private fun formatMessage(format: String?, vararg args: Any?): String {
        return if (format != null && args.isNotEmpty()) {
            // Example: format "a=%d" with arg 3 gives "a=3". With no args the format is returned
            // as is, % signs included, and a null format becomes "null".
            String.format(format, *args)
        } else {
            format ?: "null"
        }
    }


}
