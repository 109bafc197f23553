// Stand-in for Google Mobile Ads' interstitial (an outside ad service): a load reports loaded (or
// the test-set error) on the main thread; show reports opened, a paid event, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        int errorCode = MobileAds.sLoadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (errorCode != 0) {
                adListener.onAdFailedToLoad(errorCode);
            } else {
                responseInfo = new ResponseInfo(InterstitialAd.class.getName());
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        // Shows nothing and does not check that a load succeeded; opened, paid event and closed
        // fire back to back in one main-thread task.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            listener.onAdOpened();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.standIn());
            }
            listener.onAdClosed();
        });
    }
}
