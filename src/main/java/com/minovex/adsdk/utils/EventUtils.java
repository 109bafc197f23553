/*
 * Keeps one random sample number in private preferences; the first call draws and stores it, and
 * every later call returns the stored value.
 */
package com.minovex.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * The install's sample number: drawn once from 1..1000 and kept, so one device is always in or
 * always out of a given sample size.
 */
public class EventUtils {
    private static final String PREFS = "adsdk_event";
    private static final String KEY_SAMPLE = "sample_number";

    public static int getRandomNumberForSample(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int number = prefs.getInt(KEY_SAMPLE, 0);
        // 0 marks "not drawn yet"; a draw never yields 0, so a stored value is never redrawn.
        if (number == 0) {
            // nextInt(1000) gives 0..999, and adding one gives 1..1000.
            number = new Random().nextInt(1000) + 1;
            prefs.edit().putInt(KEY_SAMPLE, number).apply();
        }
        return number;
    }
}
