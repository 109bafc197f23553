package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

/**
 * Stands in for an activity when the app has set none: a never-started Activity whose context
 * is the application's.
 */
public class CtxActivity extends Activity {

    public CtxActivity(Application application) {
        attachBaseContext(application);
    }

    /**
     * Never attached to a window, it answers with the application's window manager.
     */
    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
