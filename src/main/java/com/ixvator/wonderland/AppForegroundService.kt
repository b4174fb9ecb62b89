/*
 * Keeps the app in the foreground with a notification, driven through companion-object statics
 * that callers and the service share. Callers set the title and text and call start(); on API 26+
 * this posts startForegroundService to the main thread, and only when canStartForeground is true.
 * onCreate then promotes the service with notification id 1001, built from the stored title and
 * text. stop() sends a start request carrying a stop action, which onStartCommand answers with
 * stopSelfResult. The flags are plain unsynchronized statics, so their values at the moment
 * onCreate or the posted task runs decide the outcome.
 */
package com.ixvator.wonderland

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.brivania.NotificationHelper
import app.util2.StringChecker as StringUtils

class AppForegroundService : Service() {

    /**
     * Returned from every onBind; it exposes no methods, so a binding only keeps a connection to
     * the service.
     */
    private val binder = ForegroundServiceBinder()

    companion object {
        // Read back through isInForeground; within this class only startForegroundAndMark sets it.
        private var inForeground = false
        // Read only by startForegroundForLegacy, so it has an effect only below API 26.
        private var stopping = false
        // Checked on the main thread when the posted task runs; while it is false, start and stop
        // on API 26+ start nothing at all.
        private var canStartForeground = true
        // Read only when onCreate builds the notification, so changing title or text after the
        // service exists leaves the shown notification unchanged until the service is created
        // again.
        private var notificationTitle = "谜境"
        private var notificationText = "正在房间中"

        fun isInForeground(): Boolean {
            return inForeground
        }

        fun canStartForeground(): Boolean {
            return canStartForeground
        }

        fun setNotificationText(text: String) {
            notificationText = text
        }

        fun setCanStartForeground(canStart: Boolean) {
            canStartForeground = canStart
        }

        fun setStopping(stop: Boolean) {
            stopping = stop
        }

        fun setInForeground(inForeground: Boolean) {
            Companion.inForeground = inForeground
        }

        fun setNotificationTitle(text: String) {
            notificationTitle = text
        }

        fun start(context: Context, title: String?, text: String?) {
            val intent = Intent()

            // A null title or text keeps the previous value, e.g. start(ctx, null, "x") keeps the
            // last title and replaces only the text.
            title?.let {
                setNotificationTitle(it)
            }

            text?.let {
                setNotificationText(it)
            }

            intent.setClass(context, AppForegroundService::class.java)
            try {
                // Below API 26 a plain startService is used and promotion happens in
                // startForegroundForLegacy; from API 26 the start goes through
                // startForegroundService instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(intent)
                } else {
                    // The permission check runs when the posted task runs on the main thread, not
                    // at call time, so a refused start is caught there.
                    Handler(Looper.getMainLooper()).post {
                        try {
                            startForegroundIfAllowed(context, intent)
                        } catch (e: Exception) {
                            Log.e("AppForegroundService", "throw SecurityException when start FloatInterfaceService ", e)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("AppForegroundService", "throw SecurityException when start FloatInterfaceService ", e)
            }
        }

        // The stop is delivered as an ordinary start request, so on API 26+ a service that was not
        // running is created and promoted in onCreate before onStartCommand stops it.
        fun stop(context: Context) {
            val intent = Intent()
            intent.action = "com.ixvator.wonderland.service.stop"
            intent.setClass(context, AppForegroundService::class.java)
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(intent)
                } else {
                    Handler(Looper.getMainLooper()).post {
                        try {
                            startForegroundAndMark(context, intent)
                        } catch (e: Exception) {
                            Log.e("AppForegroundService", "throw SecurityException when start FloatInterfaceService " + e.message)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("AppForegroundService", "throw SecurityException when start FloatInterfaceService " + e.message)
            }
        }

        private fun startForegroundIfAllowed(context: Context, intent: Intent) {
            if (canStartForeground()) {
                context.startForegroundService(intent)
            }
        }

        // Unlike startForegroundIfAllowed, it records inForeground: false after issuing the
        // request, and true when the gate blocks it.
        private fun startForegroundAndMark(context: Context, intent: Intent) {
            if (canStartForeground()) {
                context.startForegroundService(intent)
                setInForeground(false)
            } else {
                setInForeground(true)
            }
        }
    }

    class ForegroundServiceBinder : Binder()

    /**
     * Null counts as blank, so an intent without an action is ignored by onStartCommand.
     */
    private fun isBlank(cs: String?): Boolean {
        return if (cs == null) {
            true
        } else {
            StringUtils.isBlank(cs)
        }
    }

    private fun startForegroundForLegacy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && stopping) {
            startService(Intent(this, AppForegroundService::class.java))
            startForeground(1001, NotificationHelper.buildNotification(this, notificationTitle, notificationText))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        // Calling startForeground first in onCreate meets the rule that a service started with
        // startForegroundService must promote itself promptly. From API 29 it passes the media
        // playback type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(1001, NotificationHelper.buildNotification(this, notificationTitle, notificationText), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1001, NotificationHelper.buildNotification(this, notificationTitle, notificationText), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 to 28: same notification and id, without a type argument.
            startForeground(1001, NotificationHelper.buildNotification(this, notificationTitle, notificationText))
        }
        super.onCreate()
        // Only acts below API 26, where onCreate made no startForeground call, and only while in a
        // room: a service created by a stop request queues no newer start that would keep it running.
        // It promotes the service with the same notification id, 1001.
        startForegroundForLegacy()
    }

    /**
     * Only the stop action does anything; a missing or other action leaves the service running.
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("AppForegroundService", "onStartCommand $flags $startId")
        if (intent != null) {
            val action: String? = intent.action
            if (!isBlank(action)) {
                if (action == "com.ixvator.wonderland.service.stop") {
                    // stopSelfResult stops only if startId is the latest start received. E.g. if
                    // start 3 (stop) and start 4 (a newer start) are both queued, handling 3
                    // returns false and the service stays up.
                    Log.d("AppForegroundService", "$startId stopSelf " + stopSelfResult(startId))
                }
            }
        }
        return START_NOT_STICKY
    }
}
