/*
 * Application subclass whose onCreate runs once per process start, before any of the app's
 * activities, services or receivers are created. It wires the crash hook, the notifications, the
 * push SDK and keep-alive in a fixed order.
 */
package com.minovex.soniclib;

import android.app.Application;
import android.content.Context;

import com.dalriren.notifications.NotificationService;
import com.minovex.soniclib.largepush.LargePushIntentProvider;
import com.minovex.soniclib.largepush.LargePushManager;

import pushdata.PushConfig;
import pushdata.RequestData;
import pushsdk.PushManager;
import pushsdk.SdkInitializer;

/**
 * The app's Application (the manifest names it). It holds the application context and, at start,
 * connects what nothing else starts: the crash hook is installed first; NotifyAnalyze hears the
 * local notifications, and the saved list is armed again; the push SDK starts, configured with the
 * token upload address and the app's request data, and with the large push screen as its
 * full-screen intent; keep-alive opens when its switch is on.
 */
public class AppDelegate extends Application {
    /**
     * Set in onCreate, so getContext returns null if it is called before the Application has been
     * created.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Installed first so that exceptions thrown by the setup steps after it already pass
        // through the hooks.
        ExceptionIntercept.initHookHandler(this);
        NotificationService.init(this, new NotifyAnalyze());
        UnityPushSDK.getInstance().appScheduleNotificationList(this);
        SdkInitializer.init(this);
        // PushConfig's getters return null until this line runs, so nothing may read the token url
        // or request data before onCreate.
        PushConfig.getInstance().config(getString(R.string.push_token_url), new RequestData(this));
        PushManager.getInstance().setFullScreenIntentProvider(new LargePushIntentProvider());
        // From here on, each push's data map reaches LargePushManager.savePushData, which is where
        // the large push data and the test switch get stored.
        PushManager.getInstance().setOnPushDataListener(LargePushManager::savePushData);
        // When the switch is off, this whole step is skipped.
        if (UnityAppAliveSDK.getInstance().isOpenEnable()) {
            UnityAppAliveSDK.getInstance().openAppAlive(this);
        }
    }
}
