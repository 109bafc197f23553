package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;

/**
 * Stands in for an activity when the app has set none: a never-started Activity whose context
 * is the application's.
 */
public class CtxActivity extends Activity {

    public CtxActivity(Application application) {
        attachBaseContext(application);
    }
}
