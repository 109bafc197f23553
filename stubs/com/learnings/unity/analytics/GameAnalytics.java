// Stand-in for the game's analytics library (GameAnalytics), an outside service: it logs what it
// gets. EventBridge probes send(String, Bundle, Double, int), send(String, Bundle, int),
// setUserProperty and setEventProperty by reflection; Analyze calls sendEvent(String, Bundle).
package com.learnings.unity.analytics;

import android.os.Bundle;
import android.util.Log;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void send(String eventName, Bundle bundle, Double value, int platforms) {
        Log.i(TAG, "send " + eventName + " " + bundle + " value=" + value + " platforms=" + platforms);
    }

    public static void send(String eventName, Bundle bundle, int platforms) {
        Log.i(TAG, "send " + eventName + " " + bundle + " platforms=" + platforms);
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        Log.i(TAG, "sendEvent " + eventName + " " + bundle);
    }

    public static void sendEvent(String eventName, Bundle bundle, int platforms) {
        Log.i(TAG, "sendEvent " + eventName + " " + bundle + " platforms=" + platforms);
    }

    public static void setUserProperty(String key, String value, int platforms) {
        Log.i(TAG, "setUserProperty " + key + "=" + value + " platforms=" + platforms);
    }

    public static void setEventProperty(String key, String value) {
        Log.i(TAG, "setEventProperty " + key + "=" + value);
    }
}
