/*
 * Builds an ongoing notification whose tap opens this app's launch intent, carrying the action and
 * argument from a default NotifyInfo. buildNotification resolves the intent, wraps it in a
 * PendingIntent, makes sure the low-importance channel exists and builds the notification on it.
 * When no launch intent is found, it returns an empty Notification.
 */
package app.brivania

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixvator.wonderland.R
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook

object NotificationHelper {
    /**
     * Never reassigned in this object, so action, argument and fallback texts always come from
     * NotifyInfo's defaults.
     */
    private var channelInfo = NotifyInfo()

    /**
     * 建立Channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context): String {
        val channelId = "channel_id_other"
        val channelName = "other"
        // Below Android O channels don't exist, yet the id is still returned because
        // NotificationCompat takes one and ignores it there. Creating a channel again with the
        // same id adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_LOW
            )
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            channel.description = "melrilia other"
            channel.setSound(Uri.EMPTY, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            channel.enableVibration(false)
            val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
        }
        return channelId
    }

    fun buildNotification(context: Context, title:String?, content:String?): Notification {
        val launcherClass = "com/ixvator/wonderland/NotifyHelper"
        val intent = PackageManagerHook.getLaunchIntentForPackage(
            context.packageManager,
            context.packageName,
            launcherClass
        )
        intent?.apply {
            action = channelInfo.action
            putExtra("action_arg",channelInfo.actionArgs)
            // Shadows the parameter, so a null title or content falls back to the NotifyInfo
            // default.
            val title = title?:channelInfo.title
            val content =  content ?:channelInfo.content
            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The millisecond clock cut to Int gives a new request code per call, so
            // FLAG_UPDATE_CURRENT doesn't overwrite an earlier notification's PendingIntent unless
            // both were made in the same millisecond.
            val requestCode = System.currentTimeMillis().toInt()
            val pi =
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    this,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            val channelId = createChannel(context)
            val builder = NotificationCompat.Builder(context, channelId).apply {
                setDefaults(Notification.DEFAULT_LIGHTS)
                setContentIntent(pi)
                setContentTitle(title)
                setContentText(content)
                setSmallIcon(R.mipmap.ic_melrilia)
            }
            val notification = builder.build()
            // Assigns rather than ORs, replacing any flags the builder set, so the notification
            // stays ongoing and can't be cleared by the user.
            notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
            return notification
        }
        return Notification()
    }
}
