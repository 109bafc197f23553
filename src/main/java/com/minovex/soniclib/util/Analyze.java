/*
 * Forwards an analytics event to GameAnalytics, printing and swallowing any Throwable so that
 * callers never see a failure.
 */
package com.minovex.soniclib.util;

import android.os.Bundle;

import com.learnings.unity.analytics.GameAnalytics;

public class Analyze {
    public static void sendEvent(String eventName, Bundle bundle) {
        try {
            GameAnalytics.sendEvent(eventName, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
