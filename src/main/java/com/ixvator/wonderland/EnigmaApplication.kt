/*
 * Sets up the Flutter application process. attachBaseContext installs a crash reporter wrapping
 * the existing default uncaught-exception handler, before onCreate runs. onCreate registers the
 * privacy monitor first, then runs the Flutter base setup, preferences and logging. The monitor's
 * consent check combines a consent flag with the current process name read by reflection, and its
 * log output goes through the logger that onCreate initializes.
 */
package com.ixvator.wonderland

import android.content.Context
import android.os.Process
import app.brivania.CrashReporter
import app.deviceutil.PrivacyConsent
import app.log.Logger2
import app.log2.Logger2 as AppLogger
import app.log2.LogConfig
import app.log2.LogConfigSource
import app.log2.LogLevel
import app.log2.LogWriter
import app.log2.LogWriterFactory
import monitor.MonitorListener
import app.util2.AppPrefs
import privacy.PrivacySwitch
import reflect.ReflectInvoker
import io.flutter.Log
import io.flutter.app.FlutterApplication

class EnigmaApplication : FlutterApplication() {

    private fun currentProcessName(): String {
        // Calls the static ActivityThread.currentProcessName, so the receiver is null and the
        // argument array is empty; this reflection runs again on every isAgree call.
        return ReflectInvoker.invoke(
            Class
                .forName("android.app.ActivityThread")
                .getDeclaredMethod("currentProcessName"),
            null,
            arrayOfNulls<Any>(0),
            "com/ixvator/wonderland/EnigmaApplication"
        ) as String
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing it here, before onCreate, covers exceptions thrown during the rest of
        // startup; the handler that was installed before is handed to CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter(this, Thread.getDefaultUncaughtExceptionHandler()))
    }

    override fun onCreate() {
        // Runs before super.onCreate so the monitor is in place during the Flutter base
        // initialization.
        initPrivacyListener(this)
        super.onCreate()
        AppPrefs.init(this)
        // Every level is written through Flutter's Log.i, so debug and verbose messages appear at
        // info level; only throwables go to Log.e, and control codes are ignored.
        AppLogger.init(LogConfig(this, false, "test", enableDebug = true, outputLogLevel = LogLevel.Verbose), object : LogWriterFactory {
            override fun createWriter(config: LogConfigSource): LogWriter {
                return object : LogWriter {
                    override fun write(logLevel: LogLevel, tag: String, msg: String, flags: Int, time: Long) {
                        Log.i(tag, msg)
                    }

                    override fun writeThrowable(tag: String, msg: String, tr: Throwable, flags: Int, time: Long) {
                        Log.e(tag, msg, tr)
                    }

                    override fun control(code: Int, extra: Any?) {
                    }

                }
            }
        })
    }

    private fun initPrivacyListener(context: Context) {
        PrivacySwitch.init(context, object : MonitorListener() {
            override fun onMethodCallIllegal(callerClassName: String, methodName: String, methodStack: String) {
                // Only this one caller, matched by its internal class name, is logged and dropped;
                // every other illegal call goes to the default handling.
                if (callerClassName == "androidx/emoji2/text/DefaultEmojiCompatConfig\$DefaultEmojiCompatConfigHelper_API28") {
                    AppLogger.info("onPrivacyMethodCallIllegal", "onPrivacyMethodCallIllegal, 忽略这个报错，这个 emoji 调用的时机太早了。这个时候 PrivacyHelper.isAgree 还没有被设置")
                    return
                }
                super.onMethodCallIllegal(callerClassName, methodName, methodStack)
            }

            override fun isAgree(): Boolean {
                // Processes other than the main one are always treated as agreed
                val isAgree: Boolean = PrivacyConsent.isConsented || currentProcessName() != "com.ixvator.wonderland"
                // Logs the raw consent flag rather than the combined result, so a true return from
                // a secondary process may show false here.
                AppLogger.debug("isAgree", "${PrivacyConsent.isConsented}, pid: ${Process.myPid()}, thread: ${Thread.currentThread().id}")
                return isAgree
            }

            // Always false, whatever the consent state.
            override val isEnabled: Boolean
                get() = false

            // A new adapter is built on each read; each level maps straight to the matching
            // AppLogger call.
            override val logger: Logger2
                get() = object : Logger2 {
                    override fun d(tag: String, message: String) {
                        AppLogger.debug(tag, message)
                    }

                    override fun e(tag: String, message: String) {
                        AppLogger.error(tag, message)
                    }

                    override fun i(tag: String, message: String) {
                        AppLogger.info(tag, message)
                    }

                    override fun w(tag: String, message: String) {
                        AppLogger.warn(tag, message)
                    }
                }
        })
    }
}
