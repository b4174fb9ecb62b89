/*
 * Installed as a thread's uncaught-exception handler, it turns the throwable's printed stack trace
 * into a report with a version line and a timestamp. It writes the report to the log and saves it
 * under the first existing external cache directory. It then hands the crash to the handler it was
 * built with, or ends the process when that handler is null.
 */
package app.brivania

import android.content.Context
import app.log2.Logger2
import app.util2.FileUtils
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import kotlin.system.exitProcess

/**
 * Crash保存和处理
 *
 */
class CrashReporter(
    private val context: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) :
    Thread.UncaughtExceptionHandler {

    companion object


    private fun buildReport(throwable: Throwable, stackTrace: String): String {
        val report = StringBuilder(300)
        // The version name, then the code in parentheses: "version code: 2.8.8 (87734)".
        report.append("\n").append("version code: ")
            .append("2.8.8").append(" (").append(87734).append(")\n")
            .append(Date().toString()).append("\n")
            .append(stackTrace)
        return report.toString()
    }

    /**
     * printStackTrace writes the trace together with its "Caused by" chain into the in-memory
     * writer, so the returned text holds the causes too.
     */
    private fun stackTraceToString(throwable: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        throwable.printStackTrace(printWriter)
        return stringWriter.toString()
    }

    private fun saveToFile(report: String) {
        try {
            // Entries of externalCacheDirs can be null or missing when a storage volume is
            // unavailable, so the first one that exists is used; with none, nothing is saved.
            val externalFilesDirs = context.externalCacheDirs ?: return
            var path: File? = null
            for (file in externalFilesDirs) {
                if (file != null && file.exists()) {
                    path = file
                    break
                }
            }
            if (path == null) return
            val logPath = path.toString() + "/logs"
            val file = File(logPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            Logger2.info("AppDefaultUEH", "path = $logPath")
            FileUtils.writeText("$logPath/UncaughtException.txt", report,true)
        } catch (e: Exception) {
            // Failures are only logged, so an I/O error here does not stop the crash from reaching
            // the handler below.
            Logger2.printToPrinterWithThrowable("AppDefaultUEH", "writeException failed, ", e)
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val stackTrace = stackTraceToString(ex)
        var cause = ex.cause
        while (cause?.cause != null) {
            cause = cause.cause
        }
        val report = buildReport(ex, stackTrace)
        Logger2.error("AppDefaultUEH", report)
        // Flushing and saving come before the hand-off below, because that step may end the
        // process.
        Logger2.forceFlush()
        saveToFile(report)
        // uncaughtException returns Unit, so exitProcess(0) runs only when defaultHandler is null.
        defaultHandler?.uncaughtException(thread, ex) ?: exitProcess(0)
    }
}
