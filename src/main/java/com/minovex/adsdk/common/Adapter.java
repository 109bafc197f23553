package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of every network adapter, created by AdapterRepository by reflection. The load and show
 * methods here only log: subclasses call them through super first and then do the work, so a
 * format a subclass leaves out gets no callback.
 */
public abstract class Adapter {
    private static final String TAG = "ADSDK_Adapter";

    protected IEventListener mIEventListener;
    protected IWrapEventListener mWrapEventListener;
    /**
     * The app's consent decision from setConsent, null until it gives one.
     */
    protected Boolean mConsent;

    public interface IAdLoadListener {
        void onSuccess(String adUnitId);

        void onError(String adUnitId, AdError error);
    }

    public interface IAdShowListener {
        void onADShow(String adUnitId);

        void onADClick(String adUnitId);

        void onADClose(String adUnitId);

        void onADTimeOut(String adUnitId);

        void onRewardedVideoCompleted(String adUnitId);

        void onError(String adUnitId, AdError error);
    }

    /**
     * Starts tracking the application's activities (LifecycleManager), which adapters read right
     * after this call. The init listener is the subclass's to call.
     */
    public void init(Application application, String appId, IInitListener initListener, Map<String, Object> extras) {
        LifecycleManager.getInstance().observeApplication(application);
        LogUtil.i(TAG, "init " + getPlatform() + " appId: " + appId);
    }

    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        return true;
    }

    public void setMainActivity(Activity activity) {
    }

    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadRewardedVideoAd " + getPlatform() + " " + adUnitId);
    }

    public void loadSplashAd(String adUnitId, Activity activity, AdSize adSize, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadSplashAd " + getPlatform() + " " + adUnitId);
    }

    public void loadOfferwallAd(String adUnitId, Activity activity, AdSize adSize, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadOfferwallAd " + getPlatform() + " " + adUnitId);
    }

    public void loadBannerAd(String adUnitId, Activity activity, BannerSize bannerSize, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadBannerAd " + getPlatform() + " " + adUnitId);
    }

    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadNativeAd " + getPlatform() + " " + adUnitId);
    }

    public void loadInterstitialAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "loadInterstitialAd " + getPlatform() + " " + adUnitId);
    }

    public void loadBidderRewardedAd(String adUnitId, Activity activity, IAdLoadListener loadListener, JSONObject extra) {
        LogUtil.i(TAG, "loadBidderRewardedAd " + getPlatform() + " " + adUnitId);
    }

    public void loadBidderInterstitialAd(String adUnitId, Activity activity, IAdLoadListener loadListener, JSONObject extra) {
        LogUtil.i(TAG, "loadBidderInterstitialAd " + getPlatform() + " " + adUnitId);
    }

    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
        LogUtil.i(TAG, "showRewardedVideoAd " + getPlatform() + " " + adUnitId);
    }

    public void showSplashAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        LogUtil.i(TAG, "showSplashAd " + getPlatform() + " " + adUnitId);
    }

    public void showOfferwallAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        LogUtil.i(TAG, "showOfferwallAd " + getPlatform() + " " + adUnitId);
    }

    public void showBannerAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        LogUtil.i(TAG, "showBannerAd " + getPlatform() + " " + adUnitId);
    }

    /**
     * layoutId is the app's native layout for this placement and platform (0 when none).
     */
    public void showNativeAd(String adUnitId, ViewGroup container, int layoutId, IAdShowListener showListener) {
        LogUtil.i(TAG, "showNativeAd " + getPlatform() + " " + adUnitId);
    }

    public void showInterstitialAd(String adUnitId, IAdShowListener showListener) {
        LogUtil.i(TAG, "showInterstitialAd " + getPlatform() + " " + adUnitId);
    }

    public void showBidderRewardedAd(String adUnitId, IAdShowListener showListener) {
        LogUtil.i(TAG, "showBidderRewardedAd " + getPlatform() + " " + adUnitId);
    }

    public void showBidderInterstitialAd(String adUnitId, IAdShowListener showListener) {
        LogUtil.i(TAG, "showBidderInterstitialAd " + getPlatform() + " " + adUnitId);
    }

    public void setBidderLoadListener(String adUnitId, IBidderLoadListener listener) {
    }

    public void reset() {
        LogUtil.i(TAG, "reset " + getPlatform());
    }

    public void destroy(String adUnitId) {
        LogUtil.i(TAG, "destroy " + getPlatform() + " " + adUnitId);
    }

    public void destroyShowedBanner(String adUnitId) {
        LogUtil.i(TAG, "destroyShowedBanner " + getPlatform() + " " + adUnitId);
    }

    public void muteAd(boolean mute) {
        LogUtil.i(TAG, "muteAd " + getPlatform() + " " + mute);
    }

    public void setConsent(boolean consent) {
        LogUtil.i(TAG, "setConsent " + getPlatform() + " " + consent);
        mConsent = consent;
    }

    public void setIEventListener(IEventListener eventListener) {
        mIEventListener = eventListener;
    }

    public void setWrapEventListener(IWrapEventListener wrapEventListener) {
        mWrapEventListener = wrapEventListener;
    }

    public boolean mainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public abstract boolean isValid(String adUnitId);

    public abstract String getPlatform();

    public abstract String getPlatformVersion();

    public abstract String getSDKVersion();
}
