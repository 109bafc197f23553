/*
 * Both methods get the same Context and the one LocalNotification parsed from the alarm's JSON.
 */
package com.dalriren.notifications;

import android.content.Context;

/**
 * Told when a scheduled notification fires: onReceive first, then onShow once it is posted.
 */
public interface INotificationEvent {
    void onReceive(Context context, LocalNotification localNotification);

    void onShow(Context context, LocalNotification localNotification);
}
