/*
 * Stores the application context at init so PushManager can post with it; before init, getContext
 * returns null and isInit is false.
 */
package pushsdk;

import android.content.Context;

import app.util2.PushLog;

/**
 * The push SDK's start (AppDelegate calls init): it keeps the application context that pushes are
 * posted with.
 */
public class SdkInitializer {
    private static volatile Context sContext;

    public static void init(Context context) {
        // The application context lives as long as the process, whatever context was passed in.
        sContext = context.getApplicationContext();
        PushLog.info("SdkInitializer: init");
    }

    public static boolean isInit() {
        return sContext != null;
    }

    static Context getContext() {
        return sContext;
    }
}
