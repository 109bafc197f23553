// Stand-in for Google Mobile Ads' native ad loader (an outside ad service): each load, from any
// thread, reports a new native ad (or the test-set error) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Context context;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        // The error code is read when loadAd is called, not when the posted task runs.
        int errorCode = MobileAds.sLoadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode != 0) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            } else {
                // Every success builds a new ad with fixed assets; nothing is fetched, and the
                // request and ad unit id are ignored.
                loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(context, adListener));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
