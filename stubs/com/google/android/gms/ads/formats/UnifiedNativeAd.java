// Stand-in for Google Mobile Ads' native ad (an outside ad service): fixed placeholder assets; once
// a UnifiedNativeAdView shows it, it reports an impression to its loader's listener and pays a
// paid event, on the main thread.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo(UnifiedNativeAd.class.getName());
    private OnPaidEventListener paidEventListener;
    private boolean destroyed;

    public UnifiedNativeAd(Context context, AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public Image getIcon() {
        // Each call makes a new Image of a fixed colour; the real ad returns the served icon,
        // which can be null.
        return new Image(new ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)));
    }

    public String getHeadline() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A placeholder served by the Google Mobile Ads stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
        destroyed = true;
        paidEventListener = null;
    }

    void shown() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // destroy() before this task runs suppresses both the impression and the paid event.
            if (destroyed) {
                return;
            }
            if (adListener != null) {
                adListener.onAdImpression();
            }
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.standIn());
            }
        });
    }
}
