/*
 * Wraps NotificationService for callers that hold no Context. cancelNotification passes only an
 * id, and scheduleNotification first parses a JSON string with LocalNotification.fromJson.
 */
package com.dalriren.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The calls the game's scripts make; they use the context given to NotificationService.init.
 */
public class UnityAPI {

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isServiceEnable() {
        // Before N there is no areNotificationsEnabled, so the answer there is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) NotificationService.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    public static void cancelNotification(int id) {
        NotificationService.cancelNotification(NotificationService.getContext(), id);
    }

    public static void scheduleNotification(String json) {
        NotificationService.scheduleNotification(NotificationService.getContext(), LocalNotification.fromJson(json));
    }
}
