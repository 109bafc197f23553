package com.minovex.soniclib;

import android.app.Application;
import android.content.Context;

import com.dalriren.notifications.NotificationService;

/**
 * The app's Application (the manifest names it). It holds the application context and, at start,
 * connects what nothing else starts: NotifyAnalyze hears the local notifications, and the saved
 * list is armed again.
 */
public class AppDelegate extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        NotificationService.init(this, new NotifyAnalyze());
        UnityPushSDK.getInstance().appScheduleNotificationList(this);
    }
}
