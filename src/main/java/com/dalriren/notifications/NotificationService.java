/*
 * Keeps a static application context and listener set by init, which UnityAPI and
 * NotificationReceiver read later, so init must run before them. scheduleNotification packs the
 * whole notification as JSON into an explicit broadcast intent and hands a PendingIntent for it to
 * AlarmManager. cancelNotification rebuilds a matching PendingIntent from the id alone and cancels
 * both the alarm and the PendingIntent.
 */
package com.dalriren.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules each notification as an alarm at its fireDate; NotificationReceiver posts it. The
 * alarm's request code is the notification's id, so a new schedule with the same id replaces the
 * old one and cancel finds it.
 */
public class NotificationService {
    /**
     * NotificationReceiver reads the extra under this same key, so both sides must share it.
     */
    static final String EXTRA_NOTIFICATION = "com.dalriren.notifications.notification";

    private static Context sContext;
    private static INotificationEvent sNotificationEvent;

    /**
     * Keeps the application context (for UnityAPI) and the listener told when a notification fires.
     */
    public static void init(Context context, INotificationEvent notificationEvent) {
        // Keeping the application context rather than the given one avoids holding on to an
        // Activity beyond its life.
        sContext = context.getApplicationContext();
        sNotificationEvent = notificationEvent;
    }

    static Context getContext() {
        return sContext;
    }

    static INotificationEvent getNotificationEvent() {
        return sNotificationEvent;
    }

    public static void scheduleNotification(Context context, LocalNotification notification) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION, notification.toJson());
        // When a PendingIntent for this id already exists, FLAG_UPDATE_CURRENT swaps in the new
        // JSON extra.
        PendingIntent pendingIntent = alarmIntent(context, notification.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact alarms need the user's consent from Android 12 on; without it the alarm is inexact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // The alarm fires at or after fireDate, in idle mode too, but not at an exact time.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.getFireDate(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.getFireDate(), pendingIntent);
        } else {
            // Below M there is no idle-mode variant, so the alarm is exact but may wait while the
            // device idles.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, notification.getFireDate(), pendingIntent);
        }
    }

    public static void cancelNotification(Context context, int id) {
        // PendingIntent matching ignores extras, so a bare intent to the receiver with the same id
        // finds the scheduled one. FLAG_NO_CREATE gives null instead of creating one when none
        // exists.
        PendingIntent pendingIntent = alarmIntent(context, id, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent too means a later cancel with this id finds nothing and
            // does nothing.
            pendingIntent.cancel();
        }
    }

    private static PendingIntent alarmIntent(Context context, int id, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, id, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
