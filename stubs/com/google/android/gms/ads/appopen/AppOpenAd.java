// Stand-in for Google Mobile Ads' app-open ad (an outside ad service): load reports a new ad (or
// the test-set error) on the main thread.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(int errorCode) {
        }
    }

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        int errorCode = MobileAds.sLoadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode != 0) {
                callback.onAppOpenAdFailedToLoad(errorCode);
            } else {
                // Context, unit id, request and orientation are ignored; every success gives a
                // fresh empty ad.
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }
}
