/*
 * Turns local notification events into analytics events: onReceive sends "push_receive" and then
 * has UnityPushSDK roll the saved schedule forward, while onShow sends "push_show". Both build the
 * same bundle from three values: the notification id divided by 10, the "ContentId" value from its
 * user data and the current hour. Any Throwable is printed and swallowed inside each callback.
 */
package com.minovex.soniclib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalriren.notifications.INotificationEvent;
import com.dalriren.notifications.LocalNotification;
import com.minovex.soniclib.util.Analyze;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotifyAnalyze implements INotificationEvent {
    private static final String ContentIdKey = "ContentId";

    @Override
    public void onReceive(Context context, LocalNotification localNotification) {
        try {
            Bundle bundle = new Bundle();
            // Integer division drops the last digit, so id 125 is reported as "12".
            bundle.putString("id", Integer.toString(localNotification.getId() / 10));
            bundle.putString("push_id", localNotification.getUserData().getString(ContentIdKey));
            // "HH" with Locale.US gives a two-digit 24-hour value from the device clock, such as
            // "09" or "21".
            bundle.putString("push_time", new SimpleDateFormat("HH", Locale.US).format(new Date()));
            Analyze.sendEvent("push_receive", bundle);
            Log.d("[Notify]", "Show Id: " + localNotification.getId() / 10);
            // This runs after the event is sent, so if the bundle building or sendEvent throws,
            // the schedule update is skipped.
            UnityPushSDK.getInstance().updateNotificationData(context, localNotification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow(Context context, LocalNotification localNotification) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("id", Integer.toString(localNotification.getId() / 10));
            bundle.putString("push_id", localNotification.getUserData().getString(ContentIdKey));
            bundle.putString("push_time", new SimpleDateFormat("HH", Locale.US).format(new Date()));
            Analyze.sendEvent("push_show", bundle);
            Log.d("[Notify]", "Show Id: " + localNotification.getId() / 10);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
