package com.minovex.adsdk.common;

import android.app.Activity;

public interface SimpleLifecycleListener {
    void onActivityDestroyed(Activity activity);
}
