// Stand-in for Facebook Audience Network (an outside ad service): settings are logged.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
        // Logged only; no test mode takes effect.
        Log.i("AudienceNetwork", "test device " + deviceIdHash);
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.i("AudienceNetwork", "data processing options " + Arrays.toString(options));
    }
}
