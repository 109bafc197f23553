// Stand-in for Google Mobile Ads' entry point (an outside ad service): initialize reports
// complete on the main thread; the request configuration and the mute flag are kept and logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * Stand-in control for tests: 0 lets every load report loaded; any other value makes loads
     * fail with that error code.
     */
    public static volatile int sLoadErrorCode;

    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        // Completes with no adapters set up, on the next main-loop turn.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
    }

    public static void setAppMuted(boolean muted) {
        // Only logged; nothing is muted here.
        Log.i("MobileAds", "setAppMuted " + muted);
    }
}
