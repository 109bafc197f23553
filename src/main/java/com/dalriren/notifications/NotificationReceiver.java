/*
 * Reads the notification back from the alarm intent's JSON extra and calls the listener kept by
 * NotificationService around posting it. It then builds the system notification. The notification
 * id serves both as the tap intent's request code and as the notify id, so a second notification
 * with the same id replaces the first on screen.
 */
package com.dalriren.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The alarm's receiver: posts the notification on the app's channel and tells the registered
 * INotificationEvent, onReceive and then onShow.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "mobile_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(NotificationService.EXTRA_NOTIFICATION);
        // An intent without the extra is ignored, and nothing is posted.
        if (json == null) {
            return;
        }
        LocalNotification notification = LocalNotification.fromJson(json);
        // This is null when NotificationService.init has not run in this process. The notification
        // is then still posted, just without callbacks.
        INotificationEvent event = NotificationService.getNotificationEvent();
        if (event != null) {
            event.onReceive(context, notification);
        }
        post(context, notification);
        if (event != null) {
            event.onShow(context, notification);
        }
    }

    private static void post(Context context, LocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From O on a channel is required. Creating it on every post keeps an existing channel
        // with this id, updating only its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getText())
                .setAutoCancel(true);
        // This is null when the app has no launch activity, and the notification then has no tap
        // action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is required for PendingIntents from S on. FLAG_UPDATE_CURRENT lets a
            // repeated id reuse the intent with the current extras.
            builder.setContentIntent(PendingIntent.getActivity(context, notification.getId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(notification.getId(), builder.build());
    }
}
