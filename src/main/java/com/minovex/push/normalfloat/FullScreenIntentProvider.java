/*
 * Default hook the push SDK asks for a notification's full-screen intent; a subclass overrides
 * getIntent to return a screen to show.
 */
package com.minovex.push.normalfloat;

import android.content.Context;
import android.content.Intent;

import com.minovex.push.notification.PushNotification;

/**
 * Supplies the full-screen intent of a push's notification. intent is the notification's own
 * (tap) intent. An Intent without a target, as this default returns, means no full-screen intent.
 */
public class FullScreenIntentProvider {
    /**
     * Returns a fresh, empty Intent whatever it is given, so the tap intent and the notification
     * are ignored here.
     */
    public Intent getIntent(Context context, Intent intent, PushNotification notification) {
        return new Intent();
    }
}
