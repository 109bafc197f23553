/*
 * Connects the SDK's common Adapter calls to MoPub. init builds a MoPub configuration, adds any
 * mediated networks named in extras, and starts the SDK. Every load and show call does nothing
 * until that start has finished. Banner, interstitial and native loads create or reuse MoPub
 * objects stored per ad unit id in adMap and nativeMap. Rewarded video goes through MoPub's static
 * rewarded API, and the first rewarded load re-initialises with an Activity. MoPub callbacks are
 * routed to the load and show listeners stored per unit id, and a consent decision is forwarded
 * once initialisation has finished.
 */
package com.minovex.adsdk.mediation.mopub;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.AppLovinAdapterConfiguration;
import com.mopub.mobileads.ChartboostAdapterConfiguration;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.IronSourceAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.TapjoyAdapterConfiguration;
import com.mopub.mobileads.UnityAdsAdapterConfiguration;
import com.mopub.mobileads.VungleAdapterConfiguration;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements MoPub's rewarded video listener itself, so one instance receives the rewarded
 * callbacks for every unit once initWithActivity registers it. The per-unit maps below then pick
 * the listener to notify.
 */
public class MopubAdapter extends Adapter implements MoPubRewardedVideoListener {

    public static String TAG = "ADSDK_MopubAdapter";

    /**
     * Keys read from the extras map passed to init. They select which mediated networks to add and
     * supply their ids.
     */
    static final String MEDIATION = "mediations";
    static final String MEDIATION_ID = "mopub_mediations_appid";
    static final String FB_PLACEMENTS_ID = "facebook_placementsid";

    // one kind ad can only keep 5
    private static int keptAdCount = 5;
    /**
     * One MPNative per native ad unit. It is reused across loads and rebuilds its view binder only
     * when the unit's layout changes.
     */
    private Map<String, MPNative> nativeMap;
    /**
     * Native ads that have already been shown, kept per unit until destroy or reset releases them.
     * addToKeptAds caps each list at keptAdCount.
     */
    private Map<String, List<Ad>> keptNativeMap;
    /**
     * Rewarded show listeners by unit id, created lazily. The rewarded callbacks use it to report
     * show, click, close, error and completion.
     */
    private Map<String, IAdShowListener> rewardedShowListenerMap;
    /**
     * Rewarded load listeners by unit id, created lazily. A later load for the same unit replaces
     * the earlier listener.
     */
    private Map<String, IAdLoadListener> rewardedLoadListenerMap;
    /**
     * Latest native load listener per unit. The native network listener looks it up here at
     * callback time, so a reused MoPubNative reports to the newest caller.
     */
    private Map<String, IAdLoadListener> nativeLoadListenerMap = new HashMap<>();
    /**
     * Show listeners for banners and interstitials, stored by the show calls. The listeners
     * attached at load time read them when a click, show or dismiss arrives.
     */
    private Map<String, IAdShowListener> mIadShowListenerMap = new HashMap<>();
    /**
     * Current banner, interstitial or native entry per unit. canLoad, isValid and canShow all
     * decide from this map, so removing an entry makes the unit loadable again.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    /**
     * Layout resource per native unit, taken from the "nativeLayouts" extra. loadNativeAd refuses
     * any unit that is not in this map.
     */
    private Map<String, Integer> nativeLayoutResMap;
    /**
     * Set once initWithActivity has run, so the Activity re-initialisation and the listener
     * registration happen only on the first rewarded load.
     */
    private boolean initedWithActivity = false;

    private SdkConfiguration sdkConfiguration;
    private Application application;
    /**
     * Set only in the initialisation callback. Until then every load returns early without calling
     * its listener.
     */
    private boolean initedSuccess = false;

    /**
     * Reads the native layouts, builds the MoPub configuration with any mediated networks, and
     * starts the SDK with the Application context. Success is reported to initListener from
     * MoPub's completion callback, not when this method returns.
     */
    @Override
    public void init(final Application application, final String appKey, final IInitListener initListener, Map<String, Object> extras) {
        super.init(application, appKey, initListener, extras);
        // The cast is unchecked. A value of the wrong map type is stored as is and only fails
        // later, when a layout id is read.
        if (extras != null && extras.containsKey("nativeLayouts")) {
            nativeLayoutResMap = (Map<String, Integer>) extras.get("nativeLayouts");
        }

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(appKey);

        // Logging is switched off in release builds and set to debug otherwise.
        configBuilder.withLogLevel(BaseMinovexAd.isRelease() ? MoPubLog.LogLevel.NONE : MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed(true);

        // Must run before build(), because the additional networks and their settings become part
        // of the built SdkConfiguration.
        setMediationThirdNetwork(configBuilder, extras);

        this.application = application;
        // The configuration is kept so that initWithActivity can start MoPub again with the same
        // settings.
        sdkConfiguration = configBuilder.build();
        MoPub.initializeSdk(application, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                LogUtil.i(TAG, "mopub inited");
                initedSuccess = true;
                // Only a decision the app gave through setConsent is passed on, before the
                // caller is told of success.
                passOnConsent(MoPub.getPersonalInformationManager());
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }
        });


    }

    /**
     * Starts MoPub a second time with an Activity and registers this adapter as the rewarded
     * listener. If init never built a configuration, it returns before setting initedWithActivity,
     * so the next rewarded load tries again.
     */
    private void initWithActivity(Activity activity) {
        if (sdkConfiguration == null) {
            LogUtil.i(TAG, "sdkConfiguration null");
            return;
        }
        MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                LogUtil.i(TAG, "mopub re-inited with activity");
            }
        });

        // Registration happens here, so no rewarded callbacks reach this adapter until the first
        // rewarded load has run.
        MoPubRewardedVideos.setRewardedVideoListener(this);
        initedWithActivity = true;
    }

    /**
     * Rewarded loads skip canLoad and adMap and rely only on MoPub's own cache. If a video is
     * already available, the listener succeeds at once without a new request.
     */
    @Override
    public void loadRewardedVideoAd(final String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);
        // Before initialisation finishes, the call is dropped and the listener is never called.
        if (!initedSuccess) {
            return;
        }
        if (!initedWithActivity) {
            initWithActivity(activity);
        }

        if (rewardedLoadListenerMap == null) {
            rewardedLoadListenerMap = new HashMap<>();
        }
        // Stored before the request, because onRewardedVideoLoadSuccess and
        // onRewardedVideoLoadFailure find the listener by unit id. A null listener also overwrites
        // any earlier one.
        rewardedLoadListenerMap.put(adUnitId, loadListener);

        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
        } else {
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        }
    }

    /**
     * Returns false when the unit needs no new request and has already been answered. A valid
     * entry gets onSuccess, and an entry still loading gets AdIsLoading. An absent entry, or one
     * that is neither valid nor loading (for example after a failure), returns true and the caller
     * goes on to load.
     */
    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        if (adMap.containsKey(adUnitId)) {
            if (isValid(adUnitId)) {
                LogUtil.i(TAG, "ad is available");
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
                return false;
            } else if (adMap.get(adUnitId) != null && adMap.get(adUnitId).isLoading()) {
                LogUtil.i(TAG, "ad is loading");
                if (loadListener != null) {
                    loadListener.onError(adUnitId, AdError.AdIsLoading);
                }
                return false;
            }
        }

        return true;
    }


    /**
     * Creates a MoPubView for a new unit, or reuses the stored one. It attaches a fresh listener
     * bound to this call's loadListener, marks the entry LOADING and requests an ad. The view is
     * created with the application context.
     */
    @Override
    public void loadBannerAd(final String adUnitId, Activity activity, final BannerSize bannerSize, final IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, bannerSize, loadListener);
        try {

            // The initialisation check runs before canLoad, so an early call gets no callback at
            // all.
            if (!initedSuccess) {
                return;
            }
            if (!canLoad(adUnitId, loadListener)) {
                return;
            }

            MoPubView moPubView;

            if (!adMap.containsKey(adUnitId)) {
                LogUtil.i(TAG, "loadBannerAd: new mopubview object");
                adMap.put(adUnitId, new Ad<MoPubView>(AdType.BANNER));
                moPubView = new MoPubView(activity.getApplicationContext());
                setMopubViewAttribute(moPubView, adUnitId, bannerSize);
                adMap.get(adUnitId).setAd(moPubView);
            } else {
                moPubView = (MoPubView) adMap.get(adUnitId).getAd();
                LogUtil.i(TAG, "loadBannerAd:  mopubview reusing");
            }

            // The listener is replaced on every load, so only the most recent loadListener hears
            // about this view's results.
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView mpView) {
                    LogUtil.i(TAG, "onBannerLoaded: " + adUnitId);
                    if (adMap.containsKey(adUnitId)) {
                        // Reapplies size, unit id and the autorefresh setting to the view MoPub
                        // hands back, then stores that view as the unit's ad.
                        setMopubViewAttribute(mpView, adUnitId, bannerSize);
                        adMap.get(adUnitId).setAd(mpView);
                        adMap.get(adUnitId).setLoadStatus(Status.LOAD_SUCCESS);
                    }
                    if (loadListener != null) {
                        loadListener.onSuccess(adUnitId);
                    }
                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                    LogUtil.i(TAG, "onBannerFailed: " + adUnitId + "  msg = " + errorCode.toString());
                    // A failed banner keeps its view and entry with status LOAD_FAILED. canLoad
                    // then lets the next load reuse the same view.
                    adMap.get(adUnitId).setLoadStatus(Status.LOAD_FAILED);
                    loadFailCallback(adUnitId, loadListener, errorCode);
                }

                @Override
                public void onBannerClicked(MoPubView mpView) {
                    LogUtil.i(TAG, "onBannerClicked: " + adUnitId);
                    // Clicks go to the show listener stored by showBannerAd, not to the load
                    // listener.
                    if (mIadShowListenerMap.get(adUnitId) != null) {
                        mIadShowListenerMap.get(adUnitId).onADClick(adUnitId);
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView mpView) {
                    LogUtil.i(TAG, "onBannerExpanded called when load");
                }

                @Override
                public void onBannerCollapsed(MoPubView mpView) {
                    LogUtil.i(TAG, "onBannerCollapsed called when load");
                }
            });

            // The status is set before loadAd, so a second load that arrives while this one is in
            // flight is turned away by canLoad with AdIsLoading.
            adMap.get(adUnitId).setLoadStatus(Status.LOADING);
            moPubView.loadAd();
        } catch (Exception e) {
            // A null bannerSize makes getAdSize throw when a new view is set up. That exception
            // lands here and is reported as INTERNAL_ERROR through the AdLoadFail branch of
            // loadFailCallback.
            LogUtil.e(TAG, "banner load exception = " + e.getMessage());
            adMap.get(adUnitId).setLoadStatus(Status.LOAD_FAILED);
            loadFailCallback(adUnitId, loadListener, MoPubErrorCode.INTERNAL_ERROR);
        }

    }

    /**
     * Applies the unit's settings to a view. A null view is ignored.
     */
    private void setMopubViewAttribute(MoPubView mpView, String adunitId, BannerSize bannerSize) {
        if (mpView == null) {
            return;
        }
        // Autorefresh is turned off, so the view loads a new ad only when loadBannerAd asks for
        // one.
        mpView.setAutorefreshEnabled(false);
        mpView.setAdSize(getAdSize(bannerSize));
        mpView.setAdUnitId(adunitId);
    }


    /**
     * Needs a layout registered for the unit under "nativeLayouts". It records the newest load
     * listener, reuses or creates the unit's MoPubNative, registers a renderer for the layout,
     * replaces the adMap entry and sends a request.
     */
    @Override
    public void loadNativeAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadNativeAd(adUnitId, activity, loadListener);
        if (!initedSuccess) {
            return;
        }
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }

        // A missing map or missing unit is reported as AdLoadFail with a reason, not dropped
        // silently.
        if (nativeLayoutResMap == null || !nativeLayoutResMap.containsKey(adUnitId)) {
            LogUtil.i(TAG, "no layoutRes found: " + adUnitId);
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.AdLoadFail.extra("no layoutRes found"));
            }
            return;
        }

        // Unboxes the stored Integer. A null value for a present key would throw
        // NullPointerException here, before any request is made.
        final int layoutId = nativeLayoutResMap.get(adUnitId);

        // onNativeLoad stores the NativeAd in whatever adMap entry exists for the unit when the
        // callback arrives. Both paths read the load listener from nativeLoadListenerMap at that
        // moment.
        MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {

                LogUtil.i(TAG, "onNativeLoad: " + adUnitId);

                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(nativeAd);
                }
                if (nativeLoadListenerMap.get(adUnitId) != null) {
                    nativeLoadListenerMap.get(adUnitId).onSuccess(adUnitId);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtil.i(TAG, "onNativeFail: " + adUnitId + ": " + errorCode);
                // A native no-fill is turned into MoPubErrorCode.NO_FILL so loadFailCallback
                // reports NoFill. Every other native error becomes INTERNAL_ERROR. onLoadFail
                // first destroys all state for the unit.
                if (errorCode == NativeErrorCode.NETWORK_NO_FILL) {
                    onLoadFail(adUnitId, nativeLoadListenerMap.get(adUnitId), MoPubErrorCode.NO_FILL);
                } else {
                    onLoadFail(adUnitId, nativeLoadListenerMap.get(adUnitId), MoPubErrorCode.INTERNAL_ERROR);
                }
            }
        };


        if (nativeMap == null) {
            nativeMap = new HashMap<>();
        }

        MPNative mpNative;
        // A reused MPNative keeps the network listener it was built with. The listener created
        // above is only used when a new MoPubNative is made; either one answers the latest load
        // listener of the unit.
        nativeLoadListenerMap.put(adUnitId, loadListener);
        if (nativeMap.containsKey(adUnitId)) {
            mpNative = nativeMap.get(adUnitId);
        } else {
            MoPubNative moPubNative = new MoPubNative(activity.getApplicationContext(), adUnitId, listener);
            mpNative = new MPNative(moPubNative);
        }


        // The binder is rebuilt on first use or when the layout id changes. For example, a unit
        // moved from layout A to layout B gets a new binder, and a renderer built from it is
        // registered on the same MoPubNative.
        if (mpNative.viewBinder == null || mpNative.layoutId != layoutId) {
            mpNative.viewBinder = new ViewBinder.Builder(layoutId)
                    .mainImageId(R.id.adMediaView)
                    .iconImageId(R.id.adIconImg)
                    .titleId(R.id.adTitleTv)
                    .textId(R.id.adDescTv)
                    .callToActionId(R.id.adBtn)
                    .privacyInformationIconImageId(R.id.adChoices)
                    .build();

            mpNative.nativeAdRenderer = new MoPubStaticNativeAdRenderer(mpNative.viewBinder);
            mpNative.moPubNative.registerAdRenderer(mpNative.nativeAdRenderer);
        }

        nativeMap.put(adUnitId, mpNative);
        // Each native load replaces the unit's entry with a new one. Any ad from an earlier load
        // that was never shown is dropped from adMap here.
        adMap.put(adUnitId, new Ad<NativeAd>(AdType.NATIVE));

        mpNative.moPubNative.makeRequest();
    }

    /**
     * Works the same way as banners: the MoPubInterstitial is created once per unit with the
     * Activity, reused on later loads, and given a fresh listener bound to this call's
     * loadListener.
     */
    @Override
    public void loadInterstitialAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        try {
            if (!initedSuccess) {
                return;
            }
            if (!canLoad(adUnitId, loadListener)) {
                return;
            }

            MoPubInterstitial interstitial;
            if (!adMap.containsKey(adUnitId)) {
                LogUtil.i(TAG, "loadInterstitialAd: new MoPubInterstitial object");
                adMap.put(adUnitId, new Ad<MoPubInterstitial>(AdType.INTERSTITIAL));
                interstitial = new MoPubInterstitial(activity, adUnitId);
                adMap.get(adUnitId).setAd(interstitial);
            } else {
                interstitial = (MoPubInterstitial) adMap.get(adUnitId).getAd();
                LogUtil.i(TAG, "loadInterstitialAd:  MoPubInterstitial reusing");
            }

            // Shown, clicked and dismissed events go to the listener stored by showInterstitialAd.
            // Loaded and failed go to this call's loadListener.
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    LogUtil.i(TAG, "onInterstitialLoaded: " + adUnitId);
                    if (adMap.containsKey(adUnitId)) {
                        adMap.get(adUnitId).setAd(moPubInterstitial);
                        adMap.get(adUnitId).setLoadStatus(Status.LOAD_SUCCESS);
                    }
                    if (loadListener != null) {
                        loadListener.onSuccess(adUnitId);
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
                    LogUtil.i(TAG, "onInterstitialFailed: " + adUnitId + ": " + errorCode);
                    if (adMap.containsKey(adUnitId)) {
                        adMap.get(adUnitId).setLoadStatus(Status.LOAD_FAILED);
                    }
                    // As with banners, a failure keeps the interstitial object with status
                    // LOAD_FAILED rather than destroying the unit.
                    loadFailCallback(adUnitId, loadListener, errorCode);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                    LogUtil.i(TAG, "onInterstitialShown " + adUnitId);
                    if (mIadShowListenerMap.get(adUnitId) != null) {
                        mIadShowListenerMap.get(adUnitId).onADShow(adUnitId);
                    }
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                    LogUtil.i(TAG, "onInterstitialClicked called when load");
                    if (mIadShowListenerMap.get(adUnitId) != null) {
                        mIadShowListenerMap.get(adUnitId).onADClick(adUnitId);
                    }
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    LogUtil.i(TAG, "onInterstitialDismissed called when load");
                    if (mIadShowListenerMap.get(adUnitId) != null) {
                        mIadShowListenerMap.get(adUnitId).onADClose(adUnitId);
                    }
                }
            });
            // LOADING is set before load(), so canLoad rejects a repeated request while this one
            // is pending.
            adMap.get(adUnitId).setLoadStatus(Status.LOADING);
            interstitial.load();
        } catch (Exception e) {
            LogUtil.e(TAG, "interstital load exception = " + e.getMessage());
            if (adMap.containsKey(adUnitId)) {
                adMap.get(adUnitId).setLoadStatus(Status.LOAD_FAILED);
            }
            loadFailCallback(adUnitId, loadListener, MoPubErrorCode.INTERNAL_ERROR);
        }
    }


    /**
     * Releases everything held for one unit: its adMap entry, its MPNative and every kept native
     * ad. Listener maps are left as they are. Each part is checked separately, so calling it for
     * an unknown id does nothing.
     */
    @Override
    public void destroy(String adUnitId) {
        LogUtil.i(TAG, "destroy()  adunitid = " + adUnitId);
        if (adMap.containsKey(adUnitId)) {
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }
        if (nativeMap != null && nativeMap.containsKey(adUnitId)) {
            nativeMap.get(adUnitId).destroy();
            nativeMap.remove(adUnitId);
        }
        if (keptNativeMap != null && keptNativeMap.containsKey(adUnitId)) {
            List<Ad> keptNativeAds = keptNativeMap.get(adUnitId);
            for (Ad ad : keptNativeAds) {
                ad.destroy();
            }
            keptNativeMap.remove(adUnitId);
        }
    }

    /**
     * A rewarded video cached by MoPub counts first, for any unit id. Otherwise only an adMap
     * entry can be valid. An expired entry is destroyed when mainThread() returns true, which
     * frees the unit for a new load. Off that thread it is only reported as invalid.
     */
    @Override
    public boolean isValid(String adUnitId) {
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            return true;
        }

        if (adMap.containsKey(adUnitId)) {
            if (adMap.get(adUnitId).isValid()) {
                return true;
            } else if (adMap.get(adUnitId).isExpired()) {
                if (mainThread()) {
                    destroy(adUnitId);
                }
                return false;
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Keeps a shown native ad so that destroy or reset can release it later. With keptAdCount 5
     * and five ads already kept, the loop removes and destroys one, leaving four, and the new ad
     * makes five again. With three kept, nothing is removed.
     */
    private void addToKeptAds(String adUnitId, Ad nativeAd) {
        if (keptNativeMap == null) {
            keptNativeMap = new HashMap<>();
        }
        List<Ad> nativeAds;
        if (!keptNativeMap.containsKey(adUnitId)) {
            nativeAds = new ArrayList<>();

        } else {
            nativeAds = keptNativeMap.get(adUnitId);
        }


        // Keeps at most keptAdCount - 1 entries before appending, so the list never exceeds
        // keptAdCount. The oldest kept ad is destroyed and removed first.
        while (nativeAds.size() > keptAdCount - 1) {
            nativeAds.remove(0).destroy();
        }

        nativeAds.add(nativeAd);
        keptNativeMap.put(adUnitId, nativeAds);
    }

    /**
     * Shared check for banner, native and interstitial shows. Each failure is reported to the show
     * listener, and the method returns false.
     */
    private boolean canShow(final String adUnitId, final IAdShowListener showListener, AdType adType) {
        if (!isValid(adUnitId)) {
            LogUtil.i(TAG, "try to show an invalid ad: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return false;
        }
        // Runs only after isValid has passed. The type check stops, for example, a banner unit
        // from being shown as an interstitial.
        boolean typeMatch = adMap.get(adUnitId).getAdType() == adType;
        if (!typeMatch) {
            LogUtil.i(TAG, "ad type not match");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdTypeMismatch);
            }
            return false;
        }
        return true;
    }

    /**
     * Does not use canShow. It asks MoPub whether a video is ready and reports AdIsLoading if not,
     * even when the last load actually failed.
     */
    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);
        if (!MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            LogUtil.i(TAG, "rewarded not ready");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdIsLoading);
            }
            return;
        }
        // The listener is stored only when non-null. A null listener leaves any earlier listener
        // for the unit in place to receive this show's callbacks.
        if (showListener != null) {
            if (rewardedShowListenerMap == null) {
                rewardedShowListenerMap = new HashMap<>();
            }
            rewardedShowListenerMap.put(adUnitId, showListener);
        }

        MoPubRewardedVideos.showRewardedVideo(adUnitId);
    }

    /**
     * Places the loaded banner view into viewGroup. The container is emptied first, and so is the
     * view's previous parent, so the view has no parent when it is added.
     */
    @Override
    public void showBannerAd(String adUnitId, ViewGroup viewGroup, IAdShowListener showListener) {
        super.showBannerAd(adUnitId, viewGroup, showListener);
        if (!canShow(adUnitId, showListener, AdType.BANNER)) {
            return;
        }

        Ad ad = adMap.get(adUnitId);
        if (ad == null) {
            return;
        }

        // The listener is stored before the type test, so clicks on this unit's view are reported
        // to it from now on.
        mIadShowListenerMap.put(adUnitId, showListener);
        if (!(ad.getAd() instanceof MoPubView)) {
            return;
        }
        MoPubView adView = (MoPubView) ad.getAd();
        // Resetting the status after a show means canLoad no longer sees the unit as valid or
        // loading, so the next loadBannerAd sends a new request.
        ad.setLoadStatus(Status.ORIGINAL);
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.removeAllViews();
        // A view that already has a parent cannot be added to another one. Here the whole old
        // parent is emptied, not only this view.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        viewGroup.addView(adView);
    }

    /**
     * Detaches a view from its parent and returns the same view. A null view, or one with no
     * ViewGroup parent, is returned unchanged.
     */
    public static View removeViewFromSuper(View child) {
        ViewGroup parent = child != null && child.getParent() instanceof ViewGroup ? (ViewGroup) child.getParent() : null;

        if (parent != null && child != null) {
            // isInLayout exists only from API 18. Below that, and when the parent is not in a
            // layout pass, plain removeView is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (parent.isInLayout()) {
                    parent.removeViewInLayout(child);
                } else {
                    parent.removeView(child);
                }
            } else {
                parent.removeView(child);
            }
        }

        return child;
    }

    /**
     * Moves the unit's entry out of adMap into the kept list before rendering, so the unit can be
     * loaded again at once. It then attaches impression and click callbacks for this showListener
     * and renders the NativeAd with the unit's view binder into viewGroup.
     */
    @Override
    public void showNativeAd(final String adUnitId, ViewGroup viewGroup, int layoutId, final IAdShowListener showListener) {
        super.showNativeAd(adUnitId, viewGroup, layoutId, showListener);
        if (!canShow(adUnitId, showListener, AdType.NATIVE)) {
            return;
        }

        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        addToKeptAds(adUnitId, ad);

        // When no MPNative exists, destroy also releases the ad that was just moved to the kept
        // list.
        if (!nativeMap.containsKey(adUnitId)) {
            LogUtil.i(TAG, "nativeMap has no: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("MPNative not found"));
            }
            destroy(adUnitId);
            return;
        }

        MPNative mpNative = nativeMap.get(adUnitId);
        NativeAd nativeAd = (NativeAd) ad.getAd();

        // Impression and click events go straight to this call's showListener, not through
        // mIadShowListenerMap.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                LogUtil.i(TAG, "onImpression: " + adUnitId);
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "onClick: " + adUnitId);
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }

            }
        });

        AdapterHelper adapterHelper = new AdapterHelper(application, 0, 10);
        View adView = adapterHelper.getAdView(null, viewGroup, nativeAd, mpNative.viewBinder);

        // The container is emptied, so it holds only the newly rendered native view.
        viewGroup.removeAllViews();
        viewGroup.addView(adView);

    }

    /**
     * Resets the entry's status and stores the show listener before showing. This lets a new load
     * start for the unit and lets the load-time listener report show, click and dismiss.
     */
    @Override
    public void showInterstitialAd(String adUnitId, IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if (!canShow(adUnitId, showListener, AdType.INTERSTITIAL)) {
            return;
        }

        Ad ad = adMap.get(adUnitId);
        if (ad == null) {
            return;
        }
        ad.setLoadStatus(Status.ORIGINAL);

        mIadShowListenerMap.put(adUnitId, showListener);
        if (!(ad.getAd() instanceof MoPubInterstitial)) {
            return;
        }
        MoPubInterstitial interstitial = (MoPubInterstitial) ad.getAd();
        interstitial.show();
    }

    /**
     * Clears the rewarded listener maps and destroys every held native, kept and adMap ad.
     */
    @Override
    public void reset() {
        super.reset();
        if (rewardedLoadListenerMap != null) {
            rewardedLoadListenerMap.clear();
        }

        if (rewardedShowListenerMap != null) {
            rewardedShowListenerMap.clear();
        }

        if (nativeMap != null) {
            for (MPNative mpNative : nativeMap.values()) {
                mpNative.destroy();
            }
            nativeMap.clear();
        }
        // Clearing the layouts means every later loadNativeAd fails with "no layoutRes found"
        // until init supplies the layouts again.
        if (nativeLayoutResMap != null) {
            nativeLayoutResMap.clear();
        }

        if (keptNativeMap != null) {
            for (List<Ad> list : keptNativeMap.values()) {
                for (Ad ad : list) {
                    ad.destroy();
                }
            }
            keptNativeMap.clear();
        }

        if (adMap != null) {
            for (Ad ad : adMap.values()) {
                ad.destroy();
            }
            adMap.clear();
        }
    }

    @Override
    public void setConsent(boolean consent) {
        // super keeps it for init; once init has finished the decision is passed on at once.
        super.setConsent(consent);
        if (initedSuccess) {
            passOnConsent(MoPub.getPersonalInformationManager());
        }
    }

    /**
     * mConsent is treated as a nullable Boolean. Null means the app has made no decision, and then
     * nothing is sent. Otherwise true grants and false revokes consent, and a null manager is
     * skipped.
     */
    private void passOnConsent(PersonalInfoManager personalInformationManager) {
        if (personalInformationManager != null && mConsent != null) {
            if (mConsent) {
                personalInformationManager.grantConsent();
            } else {
                personalInformationManager.revokeConsent();
            }
        }
    }

    @Override
    public String getPlatform() {
        return Platform.MOPUB.getName();
    }

    /**
     * Returns the wrapping SDK's version from BaseMinovexAd, not a value read from MoPub.
     */
    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    //Mopub rewarded video call backs
    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Callbacks arrive by unit id, so the listener stored by the latest loadRewardedVideoAd
        // for that id is notified.
        LogUtil.i(TAG, "onRewardedVideoLoadSuccess: " + adUnitId);
        if (rewardedLoadListenerMap != null && rewardedLoadListenerMap.get(adUnitId) != null) {
            rewardedLoadListenerMap.get(adUnitId).onSuccess(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Goes through onLoadFail, which destroys any adMap, native or kept state for the id
        // before the error is mapped and reported.
        LogUtil.i(TAG, "onRewardedVideoLoadFailure: " + adUnitId + ": " + errorCode.toString());
        onLoadFail(adUnitId, rewardedLoadListenerMap != null && rewardedLoadListenerMap.containsKey(adUnitId) ? rewardedLoadListenerMap.get(adUnitId) : null, errorCode);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        // Show-side rewarded callbacks reach only listeners that showRewardedVideoAd stored. Units
        // shown with a null listener are skipped.
        LogUtil.i(TAG, "onRewardedVideoStarted: " + adUnitId);
        if (rewardedShowListenerMap != null && rewardedShowListenerMap.containsKey(adUnitId)) {
            rewardedShowListenerMap.get(adUnitId).onADShow(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Playback errors are reported as AdShowFail, with the MoPub code appended after "mopub:".
        LogUtil.i(TAG, "onRewardedVideoPlaybackError: " + adUnitId + ": " + errorCode.toString());
        if (rewardedShowListenerMap != null && rewardedShowListenerMap.containsKey(adUnitId)) {
            rewardedShowListenerMap.get(adUnitId).onError(adUnitId, AdError.AdShowFail.extra("mopub:" + errorCode));
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        LogUtil.i(TAG, "onRewardedVideoClicked: " + adUnitId);
        if (rewardedShowListenerMap != null && rewardedShowListenerMap.containsKey(adUnitId)) {
            rewardedShowListenerMap.get(adUnitId).onADClick(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        LogUtil.i(TAG, "onRewardedVideoClosed: " + adUnitId);
        if (rewardedShowListenerMap != null && rewardedShowListenerMap.containsKey(adUnitId)) {
            rewardedShowListenerMap.get(adUnitId).onADClose(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // MoPub may report one reward for several units. Each unit in the set that has a stored
        // show listener is told the video completed, and the reward object is not passed on.
        LogUtil.i(TAG, "onRewardedVideoCompleted: " + adUnitIds);
        if (rewardedShowListenerMap != null) {
            for (String adUnitId : adUnitIds) {
                if (rewardedShowListenerMap.containsKey(adUnitId)) {
                    rewardedShowListenerMap.get(adUnitId).onRewardedVideoCompleted(adUnitId);
                }
            }
        }
    }

    /**
     * Failure path for native and rewarded units: all state held for the unit is destroyed, then
     * the error is reported. Banner and interstitial failures call loadFailCallback directly,
     * which keeps their reusable objects.
     */
    private void onLoadFail(String adUnitId, IAdLoadListener loadListener, MoPubErrorCode errorCode) {
        LogUtil.e(TAG, "onLoadFail: " + adUnitId + ": " + errorCode);
        destroy(adUnitId);
        loadFailCallback(adUnitId, loadListener, errorCode);
    }

    /**
     * Maps MoPub error codes to the SDK's AdError values and does nothing when there is no
     * listener. For example, NETWORK_TIMEOUT becomes NetwrokError, WARMUP becomes AdIsLoading, and
     * any other code, such as INTERNAL_ERROR, becomes AdLoadFail with the text "mopub:" followed
     * by the code.
     */
    private void loadFailCallback(String adUnitId, IAdLoadListener loadListener, MoPubErrorCode errorCode) {
        if (loadListener == null) {
            return;
        }
        if(errorCode == MoPubErrorCode.NO_FILL || errorCode == MoPubErrorCode.NETWORK_NO_FILL) {
            loadListener.onError(adUnitId, AdError.NoFill );
        } else if(errorCode == MoPubErrorCode.WARMUP) {
            loadListener.onError(adUnitId, AdError.AdIsLoading );
        } else if(errorCode == MoPubErrorCode.NETWORK_TIMEOUT) {
            loadListener.onError(adUnitId, AdError.NetwrokError );
        } else {
            loadListener.onError(adUnitId, AdError.AdLoadFail.extra("mopub:" + errorCode.toString()));
        }
    }


    /**
     * Maps small, medium and large to MoPub heights 50, 90 and 250. Any other constant keeps the
     * default of 50. A null size throws NullPointerException, because switching on a null enum
     * does.
     */
    private static MoPubView.MoPubAdSize getAdSize(BannerSize size) {

        MoPubView.MoPubAdSize adSize = MoPubView.MoPubAdSize.HEIGHT_50;

        switch (size) {
            case HEIGHT_SMALL:
                adSize = MoPubView.MoPubAdSize.HEIGHT_50;
                break;
            case HEIGHT_MEDIUM:
                adSize = MoPubView.MoPubAdSize.HEIGHT_90;
                break;
            case HEIGHT_LARGE:
                adSize = MoPubView.MoPubAdSize.HEIGHT_250;
                break;
        }

        return adSize;
    }


    /**
     * Returns the network id map from extras, or null when it is missing, empty or not a Map. A
     * null result makes setMediationThirdNetwork add no networks.
     */
    private Map<String, String> getAppidMap(Map<String, Object> map) {

        if (map != null && map.containsKey(MEDIATION_ID)) {
            try {
                // The generic cast is unchecked. A Map with non-String values passes here and only
                // fails when a value is read.
                Map<String, String> ids = (Map<String, String>) map.get(MEDIATION_ID);
                if (ids == null || ids.isEmpty()) {
                    return null;
                }
                return ids;
            } catch (final Throwable e) {
                LogUtil.e(TAG, "getAppidMap extras fail", e);
            }
        }
        return null;
    }

    /**
     * Returns the mediation selection string. A missing, empty or non-String value gives "", and a
     * non-String value is caught as a ClassCastException.
     */
    private String getMediationsString(Map<String, Object> map) {

        if (map != null && map.containsKey(MEDIATION)) {
            try {
                final String mediations = (String) map.get(MEDIATION);
                if (TextUtils.isEmpty(mediations)) {
                    return "";
                }
                return mediations;
            } catch (final Throwable e) {
                LogUtil.e(TAG, "getMediationsMap  fail", e);
            }
        }
        return "";
    }

    /**
     * Same pattern as getMediationsString, for the placement ids passed to the Facebook adapter.
     * The log text on failure is shared with that method.
     */
    private String getFbPlacementsId(Map<String, Object> map) {

        if (map != null && map.containsKey(FB_PLACEMENTS_ID)) {
            try {
                final String fpid = (String) map.get(FB_PLACEMENTS_ID);
                if (TextUtils.isEmpty(fpid)) {
                    return "";
                }
                return fpid;
            } catch (final Throwable e) {
                LogUtil.e(TAG, "getMediationsMap  fail", e);
            }
        }
        return "";
    }

    /**
     * Plain substring test with no splitting on separators. A name anywhere in the string selects
     * that network, and "all" selects every network.
     */
    private boolean usePlatformMediation(String mediationsString, String platform) {
        return mediationsString.contains(platform) || mediationsString.contains("all");
    }

    /**
     * Adds each selected network and its settings to the builder. Every network has its own try
     * block, so an exception while adding one does not stop the others.
     */
    private void setMediationThirdNetwork(SdkConfiguration.Builder configBuilder, Map<String, Object> extras) {
        Map<String, String> appidMap = getAppidMap(extras);
        if (appidMap == null) return;

        String mediationsString = getMediationsString(extras);
        String fbPlacementsId = getFbPlacementsId(extras);
        // Both the id map and the mediation string must be present. Without the map, even AdMob
        // and Facebook, which take no entry from it, are not added.
        if (TextUtils.isEmpty(mediationsString)) {
            return;
        }
        LogUtil.i(TAG, "setMediationThirdNetwork mediations = " + mediationsString);
        try {
            // AdMob needs no settings from the map, so it is added on selection alone.
            if (usePlatformMediation(mediationsString, Platform.ADMOB.name)) {
                configBuilder.withAdditionalNetwork(GooglePlayServicesAdapterConfiguration.class.getName());
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            if (usePlatformMediation(mediationsString, Platform.FACEBOOK.name)) {
                final HashMap<String, String> facebookNetworkConfig = new HashMap<>();
                // The Facebook adapter is added whenever it is selected, even when no placement id
                // was given; in that case the value is "".
                facebookNetworkConfig.put("placement_ids", fbPlacementsId);
                configBuilder.withAdditionalNetwork(FacebookAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(),
                                facebookNetworkConfig);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


        try {
            // Unity, ironSource, Tapjoy, Vungle and AppLovin each need a non-empty id under their
            // platform name in the map as well as selection. Each id goes in under the key that
            // network's adapter configuration reads.
            String unityAppid = appidMap.get(Platform.UNITY.name);
            if (!TextUtils.isEmpty(unityAppid) && usePlatformMediation(mediationsString, Platform.UNITY.name)) {
                final HashMap<String, String> unityNetworkConfig = new HashMap<>();
                unityNetworkConfig.put("gameId", unityAppid);
                configBuilder.withAdditionalNetwork(UnityAdsAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(UnityAdsAdapterConfiguration.class.getName(),
                                unityNetworkConfig);
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


        try {
            String isAppid = appidMap.get(Platform.IRONSOURCE.name);
            if (!TextUtils.isEmpty(isAppid) && usePlatformMediation(mediationsString, Platform.IRONSOURCE.name)) {
                final HashMap<String, String> isNetworkConfig = new HashMap<>();
                isNetworkConfig.put("applicationKey", isAppid);
                configBuilder.withAdditionalNetwork(IronSourceAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(IronSourceAdapterConfiguration.class.getName(),
                                isNetworkConfig);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            String tjAppid = appidMap.get(Platform.TAPJOY.name);
            if (!TextUtils.isEmpty(tjAppid) && usePlatformMediation(mediationsString, Platform.TAPJOY.name)) {
                final HashMap<String, String> tjNetworkConfig = new HashMap<>();
                tjNetworkConfig.put("sdkKey", tjAppid);
                configBuilder.withAdditionalNetwork(TapjoyAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(TapjoyAdapterConfiguration.class.getName(), tjNetworkConfig);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            String vungAppid = appidMap.get(Platform.VUNGLE.name);
            if (!TextUtils.isEmpty(vungAppid) && usePlatformMediation(mediationsString, Platform.VUNGLE.name)) {
                final HashMap<String, String> vungNetworkConfig = new HashMap<>();
                vungNetworkConfig.put("appId", vungAppid);
                configBuilder.withAdditionalNetwork(VungleAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(VungleAdapterConfiguration.class.getName(), vungNetworkConfig);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            String cbAppid = appidMap.get(Platform.CHARTBOOST.name);
            // Chartboost needs both its id and a separate "chartboost_appSign" entry from the same
            // map. If either is empty, it is not added.
            String cbSignature = appidMap.get("chartboost_appSign");
            if (!TextUtils.isEmpty(cbAppid) && !TextUtils.isEmpty(cbSignature)
                    && usePlatformMediation(mediationsString, Platform.CHARTBOOST.name)) {
                final HashMap<String, String> cbNetworkConfig = new HashMap<>();
                cbNetworkConfig.put("appId", cbAppid);
                cbNetworkConfig.put("appSignature", cbSignature);
                configBuilder.withAdditionalNetwork(ChartboostAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(ChartboostAdapterConfiguration.class.getName(), cbNetworkConfig);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            String lovAppid = appidMap.get(Platform.APPLOVIN.name);
            if (!TextUtils.isEmpty(lovAppid) && usePlatformMediation(mediationsString, Platform.APPLOVIN.name)) {
                final HashMap<String, String> lovNetworkConfig = new HashMap<>();
                lovNetworkConfig.put("sdk_key", lovAppid);
                configBuilder.withAdditionalNetwork(AppLovinAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(AppLovinAdapterConfiguration.class.getName(), lovNetworkConfig);
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * Returns a fixed literal rather than asking the MoPub SDK at runtime.
     */
    @Override
    public String getPlatformVersion() {
        return "5.14.0.36201";
    }
}
