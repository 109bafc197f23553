/*
 * Forwards ad analytics to GameAnalytics through a lazily created singleton. The constructor
 * probes the analytics class by reflection once and records in a static flag whether events may be
 * sent. Property updates check for setEventProperty on every call and fall back to
 * setUserProperty.
 */
package com.dalriren.unity.cprewarded;

import android.os.Bundle;
import android.util.Log;

import com.learnings.unity.analytics.GameAnalytics;

public final class EventBridge {

    public static final String TAG = "EventBridge：";
    private static volatile EventBridge sInstance;
    /**
     * Stays false unless every reflective lookup in the constructor succeeds, and while it is
     * false sendEvent does nothing.
     */
    private static volatile boolean isCanSendEvent;

    private EventBridge() {

        try {
            Class mGA = Class.forName("com.learnings.unity.analytics.GameAnalytics");
            mGA.getMethod("send", String.class, Bundle.class, Double.class, int.class);
            GameAnalytics.class.getMethod("send", String.class, Bundle.class, int.class);
            GameAnalytics.class.getMethod("setUserProperty", String.class, String.class, int.class);

            isCanSendEvent = true;
            Log.i(TAG, "use native analyze library success");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "use native analyze library fail：ClassNotFoundException：" + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.i(TAG, "use native analyze library fail：NoSuchMethodException：" + e.getMessage());
        }
    }

    public static EventBridge getInstance() {

        // Uses double-checked locking. The volatile field lets the first check skip the lock once
        // the instance exists, and the second check stops two racing threads from both
        // constructing it.
        if (sInstance == null) {

            synchronized (EventBridge.class) {

                if (sInstance == null) {
                    sInstance = new EventBridge();
                }
            }
        }

        return sInstance;
    }

    /**
     * The lookup runs again on each call because the result is not cached. Any exception means the
     * two-string setEventProperty is treated as absent.
     */
    private boolean isCanSetEventProperty() {
        boolean result = true;
        try {
            GameAnalytics.class.getMethod("setEventProperty", String.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public void sendEvent(String eventName, Bundle bundle) {

        if (isCanSendEvent) {
            GameAnalytics.sendEvent(eventName, bundle, 8);
        }
    }

    public void setEventProperty(String key, String value) {

        if (isCanSetEventProperty()) {
            GameAnalytics.setEventProperty(key, value);
        } else {
            GameAnalytics.setUserProperty(key, value, 4);
        }

    }
}
