/*
 * Runs a service that keeps the app in the foreground while it works in the background, controlled
 * by the intent action passed to onStartCommand. The "foreground" action creates the notification
 * channel, builds a notification that opens the app's launch activity when tapped, and promotes
 * the service to the foreground with it. The "stop" action reverses this: it leaves the
 * foreground, removes the notification and stops the service.
 */
package com.ixvator.wonderland;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook;

public class TakingRoomService extends Service {

    private String keepAliveChannelId = "keep_app_live";
    private String channelName = "谜境正在后台运行中";
    private NotificationManager notificationManager;
    public static boolean isRunning = false;
    /**
     * Set to true by showForegroundNotification, and reset to false in onCreate and stopKeepAlive.
     */
    boolean isForeground = false;
    String builderChannelId = "channelId";
    private ServiceBinder binder = new ServiceBinder();

    /**
     * Declares no methods, so a client that binds gets a handle to the service but nothing to call
     * through it.
     */
    class ServiceBinder extends Binder {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification, id 4, before the service is torn down.
        stopForeground(true);
        super.onDestroy();
    }

    void createNotificationChannel() {
        // Stores the manager in a field, which showForegroundNotification then uses to post, so
        // this has to run before that posting.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(keepAliveChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    void showForegroundNotification() {
        createNotificationChannel();

        // Resolves the app's own launch intent through the hook wrapper, which also takes a caller
        // path string.
        Intent notificationIntent = PackageManagerHook.getLaunchIntentForPackage(getApplicationContext().getPackageManager(), getPackageName(), "com/ixvator/wonderland/TakingRoomService");
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        isForeground = true;
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_small)
                .setContentTitle("谜境")
                .setContentIntent(pendingIntent)
                .setContentText("后台运行中")
                .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // must match the channel created above
            builder.setChannelId(keepAliveChannelId);
        }

        Notification notification = builder.build();
        // Shows the same notification twice, under id 1 here and under id 4 for the foreground, so
        // stopping must clear both.
        notificationManager.notify(1, notification);
        startForeground(4, notification);
    }

    void stopKeepAlive() {
        try {
            stopForeground(true);
            // The notification posted under id 1 is not the foreground one (id 4).
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            isForeground = false;
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Other actions, no action and a null intent (a restart by the system) are ignored.
        switch (intent == null || intent.getAction() == null ? "" : intent.getAction()) {
            case "foreground":
                showForegroundNotification();
                break;
            case "stop":
                stopKeepAlive();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
