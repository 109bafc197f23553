/*
 * A lazily created singleton wrapping one private SharedPreferences file, named by SAVE_PATH, for
 * push-related values. Every getter and setter fetches that file again from the passed Context, so
 * the instance holds no state of its own. Writes go through apply and return before the data
 * reaches disk. removeAll clears every key in this file only.
 */
package com.minovex.soniclib.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushLocalData {
    private static final String SAVE_PATH = "com.sonic.bvc.push";
    private static volatile PushLocalData sData;

    private PushLocalData() {
    }

    public static PushLocalData getInstance() {
        // Double-checked locking. The outer check avoids the lock once the instance exists, and
        // volatile makes the published instance visible to other threads.
        if (sData == null) {
            synchronized (PushLocalData.class) {
                if (sData == null) {
                    sData = new PushLocalData();
                }
            }
        }
        return sData;
    }

    /**
     * Returns defaultVal when the key is absent. A key stored under another type throws
     * ClassCastException.
     */
    public boolean getBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultVal);
    }

    public long getLong(Context context, String key, long defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultVal);
    }

    public String getString(Context context, String key, String defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultVal);
    }

    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor does.
     */
    public void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public void removeAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }
}
