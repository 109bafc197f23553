/*
 * Bridges the app's ad calls to the Vungle SDK for banner, interstitial and rewarded video ads,
 * and answers every native request with AdTypeNotSupport. init starts Vungle.init, and until the
 * SDK reports itself initialized each load and show only tells its listener PlatformInitFail. Load
 * methods first ask the SDK whether the placement can already play and report success at once;
 * otherwise they request a load and report through a LoadAdCallback held in a field. Show methods
 * check readiness again and pass SDK play events to the show listener. Errors go through
 * onLoadError or onShowError, which rerun init with the stored application and appId on code 9.
 * Banners also keep state across calls: a per-unit availability flag that isValid reads, and a map
 * of the banner shown for each unit so it can be destroyed on replace, destroy or reset.
 */
package com.minovex.adsdk.mediation.vungle;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.UnProguard;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * All state lives in plain HashMap and HashSet fields, written by the public methods and by the
 * SDK callbacks that set the banner flags.
 */
public class VungleAdapter extends Adapter implements UnProguard {
    // banner 是否可展示
    private Map<String, Boolean> mBannerValiable = new HashMap<>();

    /**
     * Holds every unit id passed to loadBannerAd once the SDK is initialized. Nothing here removes
     * entries, so once a unit is recorded, isValid keeps applying the banner flag check to it.
     */
    private HashSet<String> mBannerAdunitIdsSet = new HashSet<>();
    // banners on screen, kept so they can be destroyed
    private Map<String, VungleBanner> mShowedBannerMap = new HashMap<>();

    /**
     * Kept from init so that onLoadError and onShowError can call init again, and so that
     * showBannerAd can convert the banner size from dp to pixels.
     */
    private Application application;
    private String appId;
    /**
     * Set by muteAd and read only by getVungleAdConfig, so it affects interstitial and rewarded
     * plays but never banners.
     */
    private boolean mMuteAd = false;

    @Override
    public void init(final Application application, final String appId, final IInitListener initListener, Map<String, Object> extra) {
        // The application and appId are stored before Vungle.init is called, so any later error
        // handler that reruns init finds them already set.
        super.init(application, appId, initListener, extra);
        this.appId = appId;
        this.application = application;
        LogUtil.i(TAG, "enter vungle  init  method .....");
        // The init listener is reached only through onSuccess or onError; onAutoCacheAdAvailable
        // only logs and reports nothing.
        Vungle.init(appId, application, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "vungle init success");
                // Every successful init passes on the decision the app gave through setConsent,
                // for both consent and CCPA status; without one nothing is asserted.
                if (mConsent != null) {
                    Vungle.updateConsentStatus(mConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
                    Vungle.updateCCPAStatus(mConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);
                }
                // The listener hears of success only after the consent and CCPA values have been
                // pushed to the SDK.
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(VungleException e) {
                // The SDK's own message goes only to the log; the listener gets PlatformInitFail
                // with a fixed text.
                LogUtil.i(TAG, "vungle init fail" + e.getMessage());
                if (initListener != null) {
                    initListener.onError(AdError.PlatformInitFail.extra("vungle init fail"));
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                //a publisher has triggered an auto-cached Ad
                //and a placement has successfully loaded and is ready to play.
                LogUtil.i(TAG, "onAutoCacheAdAvailable()  load_success ,  placementId = " + placementId);
            }
        });
    }

    @Override
    public void muteAd(boolean muteAd) {
        // The flag takes effect at the next showInterstitialAd or showRewardedVideoAd, when
        // getVungleAdConfig is called again.
        super.muteAd(muteAd);
        this.mMuteAd = muteAd;
    }

    /**
     * Returns null when sound is on, so playAd then gets no config at all. When muted it builds a
     * new AdConfig on each call, with muting on and orientation value 2.
     */
    private AdConfig getVungleAdConfig() {
        AdConfig adConfig = null;
        if (mMuteAd) {
            adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            adConfig.setMuted(true);
        }
        return adConfig;
    }


    /**
     * When the SDK is not initialized, load and show methods tell their listener
     * PlatformInitFail and return.
     */
    private boolean inited() {
        //Vungle SDK 必须init完成后才能load or show广告。
        if (Vungle.isInitialized()) {
            return true;
        } else {
            LogUtil.i(TAG, "initing");
            return false;
        }
    }

    @Override
    public void loadBannerAd(final String adUnitId, Activity activity, BannerSize size, final IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, size, loadListener);
        if (!inited()) {
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        //record banner adunitids
        mBannerAdunitIdsSet.add(adUnitId);
        // Example: a unit already cached at BANNER size has its flag set true and success reported
        // at once, with no load request. Otherwise a load is requested and the flag is set when
        // the SDK answers.
        if (Banners.canPlayAd(adUnitId, AdConfig.AdSize.BANNER)) {
            LogUtil.i(TAG, "loadBannerAd() canPlayAd  = " + adUnitId);
            mBannerValiable.put(adUnitId, true);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
        } else {
            if (Vungle.isInitialized()) {
                // Each load replaces this field with a new callback bound to this call's adUnitId
                // and listener, so the field refers only to the latest banner load.
                mBannerLoadCallback = new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementId) {
                        LogUtil.i(TAG, "loadBannerAd() onAdLoad() " + adUnitId);
                        mBannerValiable.put(adUnitId, true);
                        if (loadListener != null) {
                            loadListener.onSuccess(adUnitId);
                        }
                    }

                    @Override
                    public void onError(String placementId, VungleException e) {
                        // A failed load marks the unit unavailable, so isValid returns false for
                        // it until a later load succeeds.
                        mBannerValiable.put(adUnitId, false);
                        onLoadError(adUnitId, e, loadListener);
                    }
                };
                Banners.loadBanner(adUnitId, AdConfig.AdSize.BANNER, mBannerLoadCallback);
            }
        }
    }

    LoadAdCallback mBannerLoadCallback;

    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadNativeAd(adUnitId, activity, loadListener);
        LogUtil.e(TAG, "not support native ad");
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    LoadAdCallback mInterstitialLoadCallback;

    @Override
    public void loadInterstitialAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        if (!inited()) {
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        // The rewarded path uses the same placement check and Vungle.loadAd call; only the
        // callback field differs, so a cached placement of either kind reports success without a
        // new load.
        if (Vungle.canPlayAd(adUnitId)) {
            LogUtil.i(TAG, "loadInterstitialAd() canPlayAd  = " + adUnitId);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
        } else {
            mInterstitialLoadCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    //装载成功后 listener 回调给应用层
                    LogUtil.i(TAG, "onAdLoad: " + adUnitId);
                    if (loadListener != null) {
                        loadListener.onSuccess(adUnitId);
                    }
                }

                @Override
                public void onError(String placementId, VungleException throwable) {
                    onLoadError(adUnitId, throwable, loadListener);
                }
            };
            Vungle.loadAd(adUnitId, mInterstitialLoadCallback);
        }
    }

    LoadAdCallback mRewardLoadCallback;

    @Override
    public void loadRewardedVideoAd(final String adUnitId, final Activity activity, final IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);
        if (!inited()) {
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        if (Vungle.canPlayAd(adUnitId)) {
            LogUtil.i(TAG, "loadRewardedVideoAd() canPlayAd  = " + adUnitId);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
        } else {
            mRewardLoadCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementReferenceID) {
                    //placementReferenceID， 理论上需要判断一下是否adunitid。
                    LogUtil.i(TAG, "onAdLoad: " + adUnitId + "  id = " + placementReferenceID);
                    // placementReferenceID is only logged; the listener always gets the adUnitId
                    // captured from this call.
                    if (loadListener != null) {
                        loadListener.onSuccess(adUnitId);
                    }
                }

                @Override
                public void onError(String placementReferenceID, VungleException throwable) {
                    // Unlike the interstitial path, the error is logged here as well as inside
                    // onLoadError.
                    LogUtil.i(TAG, "onAdLoad error: " + adUnitId + throwable.getMessage());
                    onLoadError(adUnitId, throwable, loadListener);
                }
            };
            Vungle.loadAd(adUnitId, mRewardLoadCallback);
        }
    }

    @Override
    public void showBannerAd(final String adUnitId, final ViewGroup container, final IAdShowListener showListener) {
        super.showBannerAd(adUnitId, container, showListener);
        if (!inited()) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        // Readiness is checked again at show time, so a unit whose banner is no longer cached gets
        // AdShowFail "ad not ready" even if an earlier load succeeded.
        if (Banners.canPlayAd(adUnitId, AdConfig.AdSize.BANNER)) {
            // Start, click and close are passed on with adUnitId. The rewarded, left-application
            // and three-argument onAdEnd events are not passed on, so close comes only from the
            // one-argument onAdEnd.
            final VungleBanner vungleBanner = Banners.getBanner(adUnitId, AdConfig.AdSize.BANNER, new PlayAdCallback() {
                @Override
                public void onAdRewarded(String placementId) {
                }

                @Override
                public void onAdStart(String placementId) {
                    LogUtil.i(TAG, "showBannerAd() onAdStart:" + adUnitId);
                    if (showListener != null) {
                        showListener.onADShow(adUnitId);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    LogUtil.i(TAG, "showBannerAd() onAdEnd:" + adUnitId);
                }

                @Override
                public void onAdEnd(String placementId) {
                    if (showListener != null) {
                        showListener.onADClose(adUnitId);
                    }
                }

                @Override
                public void onAdClick(String placementId) {
                    if (showListener != null) {
                        showListener.onADClick(adUnitId);
                    }
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    onShowError(adUnitId, exception, showListener);
                }
            });
            // The banner shown before for this unit is destroyed, as only one is kept per unit.
            VungleBanner showedBanner = mShowedBannerMap.put(adUnitId, vungleBanner);
            // The identity check keeps the banner just stored from being destroyed when the SDK
            // hands back the same instance as before.
            if (showedBanner != null && showedBanner != vungleBanner) {
                showedBanner.destroyAd();
            }
            // The container is made visible and emptied so the new banner is its only child.
            clearParentView(container);
            // A view that still has a parent cannot be added with addView, so the banner is
            // detached first; removeAllViews clears every child of that old parent, not only the
            // banner.
            if (vungleBanner.getParent() instanceof ViewGroup) {
                ((ViewGroup) vungleBanner.getParent()).removeAllViews();
            }
            // The BANNER width and height in dp are each converted to pixels through DeviceUtil
            // with the stored application, and the view is centred in the container.
            container.addView(vungleBanner, new FrameLayout.LayoutParams(DeviceUtil.getPxFromDP(application, AdConfig.AdSize.BANNER.getWidth()), DeviceUtil.getPxFromDP(application, AdConfig.AdSize.BANNER.getHeight()), Gravity.CENTER));
            // Once shown, the flag drops to false, so isValid reports the unit invalid until the
            // next successful loadBannerAd.
            mBannerValiable.put(adUnitId, false);
        } else {
            LogUtil.i(TAG, "showBannerAd() ad not ready = " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
        }
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup container, int adViewResId, IAdShowListener showListener) {
        super.showNativeAd(adUnitId, container, adViewResId, showListener);
        LogUtil.e(TAG, "not support native ad");
        if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    /**
     * Only showBannerAd calls this, right before the banner is added.
     */
    private void clearParentView(ViewGroup parent) {
        parent.setVisibility(View.VISIBLE);
        parent.removeAllViews();
    }

    @Override
    public void showInterstitialAd(final String adUnitId, final IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if (!inited()) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        if (Vungle.canPlayAd(adUnitId)) {
            // Unlike the banner and rewarded paths, show, close and click are reported with the
            // placementId the SDK passes back, not with adUnitId; errors still go through
            // onShowError with adUnitId.
            Vungle.playAd(adUnitId, getVungleAdConfig(), new PlayAdCallback() {
                @Override
                public void onAdRewarded(String placementId) {
                }

                @Override
                public void onAdStart(String placementId) {
                    LogUtil.i(TAG, "onAdStart:" + adUnitId);
                    if (showListener != null) {
                        showListener.onADShow(placementId);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    // This overload only logs; the close event comes from the one-argument onAdEnd
                    // below.
                    LogUtil.i(TAG, "onAdEnd:" + adUnitId + ":completed=" + completed);
                }

                @Override
                public void onAdEnd(String placementId) {
                    if (showListener != null) {
                        showListener.onADClose(placementId);
                    }
                }

                @Override
                public void onAdClick(String placementId) {
                    if (showListener != null) {
                        showListener.onADClick(placementId);
                    }
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                }

                @Override
                public void onError(String placementId, VungleException e) {
                    onShowError(adUnitId, e, showListener);
                }
            });
        } else {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
        }
    }

    @Override
    public void showRewardedVideoAd(String adUnitId, final IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);
        if (!inited()) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
            }
            return;
        }
        if (Vungle.canPlayAd(adUnitId)) {
            Vungle.playAd(adUnitId, getVungleAdConfig(), new PlayAdCallback() {
                @Override
                public void onAdRewarded(String placementId) {
                    // The reward is reported through onRewardedVideoCompleted as soon as the SDK
                    // signals it, apart from onADClose, which comes later from onAdEnd.
                    LogUtil.i(TAG, "onAdRewarded() " + placementId);
                    if (showListener != null) {
                        showListener.onRewardedVideoCompleted(adUnitId);
                    }
                }

                @Override
                public void onAdStart(String placementId) {
                    LogUtil.i(TAG, "onAdStart:" + adUnitId);
                    if (showListener != null) {
                        showListener.onADShow(adUnitId);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    //completed: the user watched the ad until finish.
                    //isCTAClicked: the user clicked on the CallToAction button.
                    LogUtil.i(TAG, "onAdEnd:" + adUnitId + ":completed=" + completed + "  isCTAClicked = " + isCTAClicked);
                }

                @Override
                public void onAdEnd(String placementId) {
                    LogUtil.i(TAG, "onAdEnd() " + placementId);
                    if (showListener != null) {
                        showListener.onADClose(adUnitId);
                    }
                }

                @Override
                public void onAdClick(String placementId) {
                    LogUtil.i(TAG, "onAdClick() " + placementId);
                    if (showListener != null) {
                        showListener.onADClick(adUnitId);
                    }
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    // Logged only; nothing is passed to the show listener.
                    LogUtil.i(TAG, "onAdLeftApplication() " + placementId);
                }

                @Override
                public void onError(String placementId, VungleException throwable) {
                    onShowError(adUnitId, throwable, showListener);
                }
            });
        } else {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
        }
    }

    /**
     * Code 9 starts a new init using the stored application and appId, with no init listener, and
     * the load listener gets PlatformInitFail. Code 1 maps to NoFill, and every other code maps to
     * AdLoadFail. If the throwable is not a VungleException, the cast throws and is only logged,
     * so the listener is not called.
     */
    private void onLoadError(String adUnitId, Throwable throwable, IAdLoadListener listener) {
        LogUtil.i(TAG, "onLoadError:" + adUnitId + ":" + throwable.toString());
        try {
            // The cast comes first, so a throwable that is not a VungleException drops to the
            // catch before any code is read. On code 9 the rerun of init gets a null init listener
            // and null extra, so its result is reported to no one and the failed load is not
            // retried; a new load is needed after init succeeds.
            VungleException vungleException = (VungleException) throwable;
            // 9: SDK 未初始化
            if (vungleException.getExceptionCode() == 9) {
                //把所有的需要init的值都传过来。
                init(application, appId, null, null);
                if (listener != null) {
                    listener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
                }
            } else if (vungleException.getExceptionCode() == 1) {
                // 1: 无填充
                if (listener != null) {
                    listener.onError(adUnitId, AdError.NoFill);
                }
            } else {
                if (listener != null) {
                    // The text is built from throwable.toString, while onShowError builds its text
                    // from getMessage.
                    listener.onError(adUnitId, AdError.AdLoadFail.extra("vungle:" + throwable.toString()));
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
        }
    }

    /**
     * This follows the same code 9 rule as onLoadError, and every other code is reported as
     * AdShowFail.
     */
    private void onShowError(String adUnitId, Throwable throwable, IAdShowListener listener) {
        LogUtil.i(TAG, "onShowError:" + adUnitId + ":" + throwable.getMessage());
        try {
            // As in onLoadError, the init rerun on code 9 reports to no listener, and the show is
            // not tried again.
            VungleException vungleException = (VungleException) throwable;
            // 9: SDK 未初始化
            if (vungleException.getExceptionCode() == 9) {
                //把所有的需要init的值都传过来。
                init(application, appId, null, null);
                if (listener != null) {
                    listener.onError(adUnitId, AdError.PlatformInitFail.extra("vungle not initialized"));
                }
            } else {
                if (listener != null) {
                    // Built from getMessage, so the text reads "vungle:null" when the exception
                    // has no message.
                    listener.onError(adUnitId, AdError.AdShowFail.extra("vungle:" + throwable.getMessage()));
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.getMessage());
        }
    }

    @Override
    public void setConsent(boolean consent) {
        // super keeps it, so that every successful init passes it on again.
        super.setConsent(consent);
        // Only the consent status is updated here, with an empty version string; the CCPA status
        // is set only inside init's onSuccess.
        if (consent) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "");
        }
    }


    @Override
    public void destroyShowedBanner(String adUnitId) {
        super.destroyShowedBanner(adUnitId);
        // remove both forgets the banner and returns it, so a second call for the same unit finds
        // nothing and destroys nothing.
        VungleBanner showedBanner = mShowedBannerMap.remove(adUnitId);
        if (showedBanner != null) {
            showedBanner.destroyAd();
        }
    }

    @Override
    public void destroy(String adUnitId) {
        super.destroy(adUnitId);
        // Banner cleanup is handed to destroyShowedBanner, so for a unit with no shown banner this
        // runs only the two base methods.
        destroyShowedBanner(adUnitId);
    }

    @Override
    public void reset() {
        super.reset();
        // Every shown banner is destroyed before the map is cleared. The availability flags and
        // the recorded banner units are left as they are.
        for (VungleBanner showedBanner : mShowedBannerMap.values()) {
            showedBanner.destroyAd();
        }
        mShowedBannerMap.clear();
    }

    @Override
    public boolean isValid(String key) {
        // Example: a banner unit that loaded and was then shown has its flag false, so the result
        // is false even while Banners.canPlayAd is true. A unit never passed to loadBannerAd needs
        // only one of the two SDK checks to pass.
        boolean bRet = Vungle.canPlayAd(key) || Banners.canPlayAd(key, AdConfig.AdSize.BANNER);
        if (mBannerAdunitIdsSet.contains(key)) {
            // containsKey is checked first so that get never unboxes a missing entry; every stored
            // value is true or false, never null.
            bRet = bRet && mBannerValiable.containsKey(key) && mBannerValiable.get(key);

        }
        return bRet;
    }

    @Override
    public String getPlatform() {
        return Platform.VUNGLE.getName();
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    @Override
    public String getPlatformVersion() {
        return "6.7.0.36200";
    }


    /**
     * Used as the log tag by every LogUtil call in this adapter.
     */
    private static final String TAG = "ADSDK_VungleAdapter";
}
