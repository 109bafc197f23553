// Stand-in for Google Mobile Ads' rewarded ad (an outside ad service): a load reports loaded (or
// the test-set error) on the main thread; show reports opened, a paid event, the reward, then
// closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        int errorCode = MobileAds.sLoadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode != 0) {
                callback.onRewardedAdFailedToLoad(errorCode);
            } else {
                responseInfo = new ResponseInfo(RewardedAd.class.getName());
                callback.onRewardedAdLoaded();
            }
        });
    }

    /**
     * Unlike the real ad, nothing is displayed here: opened, a paid event, the reward and closed
     * all fire at once, with no check that a load succeeded.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRewardedAdOpened();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.standIn());
            }
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
