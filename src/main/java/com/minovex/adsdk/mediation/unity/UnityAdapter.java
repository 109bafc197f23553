/*
 * Connects the Unity Ads SDK to the mediation layer as one MediationAdapter. init starts Unity
 * once, writes any stored consent on a side thread, and adds this object as a Unity listener, so
 * onUnityAdsStart and onUnityAdsFinish report show, reward and close by placement id. Rewarded and
 * interstitial loads make no request: they only check whether Unity already has the placement
 * ready, and showing hands the id to UnityAds.show. Banners are loaded as a BannerView whose
 * listener reports the result, and that view is kept in the ResponseAd for showing and destroy.
 * Splash and native ads are rejected with AdTypeNotSupport.
 */
package com.minovex.adsdk.mediation.unity;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.MediationAdapter;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.ResponseAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Map;

/**
 * The Unity placement id is used as the adUnitId throughout, so Unity's callbacks can be reported
 * under the same key the load and show methods use.
 */
public class UnityAdapter extends MediationAdapter implements IUnityAdsListener {

    private static final String TAG = "ADSDK_Adapter.Unity";

    @Override
    public void init(Application application, String sourceID, IInitListener initListener, Map<String, Object> extras) {
        super.init(application, sourceID, initListener, extras);
        // Unity is initialized with whatever activity LifecycleManager reports as current at this
        // moment.
        Activity activity = LifecycleManager.getInstance().getCurrentValidActivity();
        // Unity is initialized at most once per process; a later init call skips straight to
        // adding the listener.
        boolean initialized = UnityAds.isInitialized();

        if (!initialized) {
            LogUtil.i(TAG, "ensureInitialized()  unity start init");
            // Only a decision the app gave through setConsent is written, on a background thread,
            // and initialize below does not wait for it to finish. Without one nothing is asserted.
            if (mConsent != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setGDPRConsent(LifecycleManager.getInstance().getApplication(), mConsent);
                        Utils.setCCPAConsent(LifecycleManager.getInstance().getApplication(), mConsent);
                    }
                }).start();
            }
            // Test mode is turned on whenever BaseMinovexAd.isOnline() is false.
            UnityAds.initialize(activity, sourceID, this, !BaseMinovexAd.isOnline());
        }

        // Runs on every init, including when Unity was already initialized, so this adapter
        // receives the placement callbacks either way.
        UnityAdsImplementation.addListener(this);
    }

    @Override
    public void doLoadRewardedVideoAd(String adUnitId, Activity activity, Adapter.IAdLoadListener listener) {
        // No request is made: a placement Unity already reports ready loads at once, and any other
        // fails at once with NoFill.
        if (UnityAds.isReady(adUnitId)) {
            // A fresh Object is passed as the ad because showing goes through UnityAds.show by
            // placement id and never reads it.
            notifyLoadSuccess(adUnitId, new Object());
        } else {
            notifyLoadError(adUnitId, AdError.NoFill);
        }
    }

    /**
     * Splash and native ads fail immediately with AdTypeNotSupport, both when loading and when
     * showing.
     */
    @Override
    public void doLoadSplashAd(String adUnitId, Activity activity, AdSize adSize, Adapter.IAdLoadListener listener) {
        LogUtil.e(TAG, "not support splash ad");
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void doLoadBannerAd(String adUnitId, Activity activity, BannerSize adSize, Adapter.IAdLoadListener listener) {

        // The size is fixed at 320 by 50 and the banner is built on the activity from
        // getCurActiviy().
        BannerView bannerView = new BannerView(getCurActiviy(), adUnitId, new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                super.onBannerLoaded(bannerAdView);

                LogUtil.w(TAG, "onBannerLoaded");

                // The loaded BannerView itself becomes the ad object, which doShowBannerAd and
                // destroy later cast back.
                notifyLoadSuccess(adUnitId, bannerAdView);
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                super.onBannerFailedToLoad(bannerAdView, errorInfo);

                LogUtil.w(TAG, "onBannerFailedToLoad error :" + errorInfo.errorMessage);
                // Unity's error code is appended as an extra; for example code 3 gives
                // "unity_error:3".
                notifyLoadError(adUnitId, AdError.AdLoadFail.extra("unity_error:" + errorInfo.errorCode));
            }


            @Override
            public void onBannerClick(BannerView bannerAdView) {
                super.onBannerClick(bannerAdView);
                notifyAdClick(adUnitId);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                super.onBannerLeftApplication(bannerView);
            }
        });
        // The outcome arrives only through the listener set above, not from this call.
        bannerView.load();
    }

    @Override
    public void doLoadNativeAd(String adUnitId, Activity activity, Adapter.IAdLoadListener listener) {
        LogUtil.e(TAG, "not support native ad");
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void doLoadInterstitialAd(String adUnitId, Activity activity, Adapter.IAdLoadListener listener) {
        // Same readiness check as rewarded video, with the same NoFill result when the placement
        // is not ready.
        if (UnityAds.isReady(adUnitId)) {
            notifyLoadSuccess(adUnitId, new Object());
        } else {
            notifyLoadError(adUnitId, AdError.NoFill);
        }
    }

    @Override
    protected void doShowRewardedVideoAd(String adUnitId, ResponseAd responseAd) {
        // The show result arrives later through onUnityAdsStart and onUnityAdsFinish, not here.
        UnityAds.show(LifecycleManager.getInstance().getCurrentValidActivity(), adUnitId);
    }

    @Override
    protected void doShowInterstitialAd(String adUnitId, ResponseAd responseAd) {
        UnityAds.show(LifecycleManager.getInstance().getCurrentValidActivity(), adUnitId);
    }

    @Override
    protected void doShowSplashAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        LogUtil.e(TAG, "not support splash ad");
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    protected void doShowBannerAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        // responseAd must hold the BannerView stored by doLoadBannerAd, or this cast throws
        // ClassCastException.
        BannerView bannerView = (BannerView) responseAd.getAd();

        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // The container is made visible and emptied so the banner becomes its only child.
        container.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        // A view can have only one parent, so a banner still attached elsewhere, such as a
        // previous container, has that parent emptied first; addView would otherwise throw
        // IllegalStateException.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup)bannerView.getParent()).removeAllViews();
        }

        container.addView(bannerView, layoutParams);

        LogUtil.w(TAG, "showBannerAd " + adUnitId);
        // Banner show is reported here once the view is attached, while full-screen shows are
        // reported from onUnityAdsStart.
        notifyAdShow(adUnitId);
    }

    @Override
    protected void doShowNativeAd(String adUnitId, ResponseAd responseAd, ViewGroup container, int viewId) {
        LogUtil.e(TAG, "not support native ad");
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void destroy(ResponseAd responseAd) {
        if (responseAd == null) {
            return;
        }
        // Only banners hold a resource; for rewarded and interstitial ads the stored ad is a plain
        // Object, which the instanceof check passes over.
        Object bannerView = responseAd.getAd();

        if (bannerView instanceof BannerView) {
            ((BannerView)bannerView).destroy();
        }
    }

    @Override
    public boolean isValid(String key) {
        // A key is valid only if it is cached, not expired, and Unity still reports the placement
        // ready; a cached, unexpired entry still returns false when UnityAds.isReady is false for
        // it.
        if (!mCacheMaps.containsKey(key)) {
            return false;
        }

        if (mCacheMaps.get(key).isExpired()) {
            return  false;
        }

        return UnityAds.isReady(key);
    }


    @Override
    public void setConsent(boolean consent) {
        // super keeps it for init; once Unity is initialized the decision is written at once.
        super.setConsent(consent);
        // Unlike the write in init, this one runs on the calling thread.
        if (UnityAds.isInitialized()) {
            Utils.setGDPRConsent(LifecycleManager.getInstance().getApplication(), consent);
            Utils.setCCPAConsent(LifecycleManager.getInstance().getApplication(), consent);
        }
    }

    @Override
    public String getPlatform() {
        return Platform.UNITY.getName();
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    @Override
    public String getPlatformVersion() {
        // A fixed string, not read from the Unity library at runtime.
        return "3.5.1.36301";
    }

    @Override
    public void onUnityAdsReady(String adUnitId) {
        // Only logged; readiness is polled with UnityAds.isReady in the load methods and isValid
        // instead.
        LogUtil.w(TAG, "onUnityAdsReady  adUnitId: " + adUnitId);
    }

    @Override
    public void onUnityAdsStart(String adUnitId) {
        LogUtil.w(TAG, "onUnityAdsStart  adUnitId: " + adUnitId);

        // Rewarded and interstitial shows are reported here, keyed by the placement id that was
        // passed to UnityAds.show.
        notifyAdShow(adUnitId);
    }

    @Override
    public void onUnityAdsFinish(String adUnitId, UnityAds.FinishState finishState) {
        LogUtil.w(TAG, "onUnityAdsFinish  adUnitId: " + adUnitId + " result : " + finishState.name());

        // ERROR and SKIPPED close without reward; COMPLETED reports the reward before the close,
        // so listeners see completion first. A state outside these three reports nothing.
        if (finishState == UnityAds.FinishState.ERROR || finishState == UnityAds.FinishState.SKIPPED) {
            notifyAdClose(adUnitId);
        }

        if (finishState == UnityAds.FinishState.COMPLETED) {
            notifyRewardedVideoCompleted(adUnitId);
            notifyAdClose(adUnitId);
        }

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // Only logged; it does not fail any pending load or show.
        LogUtil.w(TAG, "onUnityAdsError  error: " + unityAdsError.name() + " message : " + message);
    }
}
