// Stand-in for Fyber's (Inneractive) SDK entry (an outside ad service): initialize reports
// success; the privacy settings are logged.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {
    private static final String TAG = "InneractiveAdManager";

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        Log.i(TAG, "initialize " + appId);
        // Always reports success, synchronously; the real SDK sets itself up first and can report
        // failure.
        listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }

    public static void setGdprConsent(boolean consent) {
        Log.i(TAG, "setGdprConsent " + consent);
    }

    public static void setUSPrivacyString(String privacyString) {
        Log.i(TAG, "setUSPrivacyString " + privacyString);
    }
}
