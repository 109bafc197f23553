/*
 * Queues each Runnable on one shared background thread, so jobs run in submission order and never
 * two at once.
 */
package com.dalriren.notifications;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs notification work off the caller's thread, one job at a time in the order given.
 */
public class MobileNotificationWork {
    private static final String TAG = "MobileNotification";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(Runnable work) {
        executor.execute(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                Log.e(TAG, "work failed", e);
            }
        });
    }
}
