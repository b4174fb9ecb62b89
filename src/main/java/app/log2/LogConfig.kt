/*
 * Chooses the log directories and builds a device description when constructed, then serves the
 * level, pid and that description to Logger2 through LogConfigSource. The constructor prefers the
 * external cache directory when external storage is mounted and otherwise uses the internal cache.
 * It falls back to the external storage root only when no cache directory was found. On x86
 * devices the file suffix becomes "log" and the app log directory points at the log root; other
 * devices also get a tlog directory under filesDir. getLogDir is the accessor for the chosen root.
 */
package app.log2

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook
import java.io.File
import app.util2.StringChecker as StringUtils

class LogConfig(
    app: Application,
    isX86Device: Boolean = false,
    private val filePrefix: String = "",
    var fileSuffix: String = "xlog",
    private val enableDebug: Boolean = false,
    private val outputLogLevel: LogLevel = LogLevel.Debug,
    private val encryptedKey: String? = null
) : LogConfigSource {

    override val level: LogLevel
        get() = outputLogLevel

    /**
     * Read on every access, so it reflects the calling process.
     */
    override val pid: Int
        get() = android.os.Process.myPid()

    override var deviceInfo: String = "init"
        private set

    private var logDir: String? = null

    private var appLogDir: String = ""

    private var tlogDir: String = ""

    init {
        // If Logger2 is not initialized yet, this line is queued and written when init flushes the
        // queue.
        Logger2.info("LogConfig", "init Log")
        if (logDir == null && StringUtils.isEmpty(appLogDir)) {
            val cacheDir: File? = app.externalCacheDir
            // Example: an external cache at /x/cache gives logDir /x/cache/logs and appLogDir
            // /x/cache/logs/app.
            if (cacheDir != null && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                Log.i(TAG, "cache fileDir = " + cacheDir.absolutePath)
                logDir = cacheDir.absolutePath + "/logs"
            } else {
                Log.i(TAG, "no external storage available")

                app.cacheDir?.let { dir ->
                    logDir = dir.absolutePath + "/logs"
                }
            }
            if (logDir != null) {
                val logDir = File(getLogDir())
                if (logDir.exists().not()) {
                    Logger2.info(TAG, "create log fileDir: " + logDir.absolutePath)
                    logDir.mkdirs()
                }
                appLogDir = getLogDir() + File.separator + "app"
                val appLogDir = File(appLogDir)
                if (appLogDir.exists().not()) {
                    val ret = appLogDir.mkdirs()
                    Logger2.info(TAG, "create app log ret = $ret")
                }
            } else {
                // Reached only when no cache directory was found; app logs then go under tt/xlog
                // of the storage root.
                logDir = externalStorageDir()
                appLogDir = "$logDir/tt/xlog"
            }
        }
        // On x86 the app log directory is the root itself, falling back to cacheDir/logs when
        // logDir is null, and no tlog directory is set.
        if (isX86Device) {
            fileSuffix = "log"
            appLogDir = logDir ?: app.cacheDir.absolutePath + "/logs"
        } else {
            tlogDir = app.filesDir.toString() + "/tlog"
        }
        deviceInfo = buildDeviceInfo(app)
    }

    /**
     * Returns the chosen root. If none was chosen, it reports through Logger2's printer and
     * returns the external storage root without storing it.
     */
    fun getLogDir(): String {
        var logDir = logDir
        if (logDir == null) {
            Logger2.printToPrinter(TAG, "should not getExternalStorageDirectory!")
            logDir = externalStorageDir()
        }
        return logDir
    }

    private fun externalStorageDir(): String {
        val path = Environment.getExternalStorageDirectory()
        return path.absolutePath
    }

    /**
     * Builds a header block from the build fields. The version line is added only when the package
     * lookup succeeds; a NameNotFoundException is logged instead.
     */
    private fun buildDeviceInfo(context: Context): String {
        val sb = StringBuilder()
        sb.append("----------------------- Log begin -------------------------------\n")
        sb.append("manufacturer: ").append(Build.MANUFACTURER).append("\n")
        sb.append("product: ").append(Build.PRODUCT).append("\n")
        sb.append("model: ").append(Build.MODEL).append("\n")
        sb.append("sdk: ").append(Build.VERSION.SDK_INT).append("\n")
        sb.append("release: ").append(Build.VERSION.RELEASE).append("\n")
        val packageManager = context.packageManager
        if (packageManager != null) {
            try {
                val pInfo = PackageManagerHook.getPackageInfo(packageManager, context.packageName, 0, "com/dorratro/tt/core/log/LogConfig")
                sb.append("version: ").append(pInfo.versionName).append(", code: ").append(versionCodeString(pInfo)).append("\n")
            } catch (e: PackageManager.NameNotFoundException) {
                Logger2.logThrowable(TAG, e)
            }
        }

        return sb.toString()
    }

    private fun versionCodeString(info: PackageInfo): String {
        // longVersionCode exists from API 28 (P); older releases only have the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.longVersionCode.toString()
        } else {
            @Suppress("DEPRECATION")
            val code = info.versionCode
            return code.toString()
        }
    }


    companion object {
        private const val TAG = "LogConfig"
    }
}
