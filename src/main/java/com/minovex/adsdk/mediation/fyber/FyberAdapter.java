/*
 * Bridges the minovex ad layer to the Inneractive SDK by creating one ad spot per load, with a
 * unit controller whose callbacks forward impressions, clicks, closes and rewards to the show
 * listener stored for that unit id. Each load records an Ad entry in adMap before requesting. A
 * successful request attaches the spot to that entry, while a failure removes and destroys the
 * entry and maps the error code. Showing checks isValid and the stored type, then takes the entry
 * out of adMap: full-screen ads open on the remembered activity, and banners move to
 * showedBannerMap and bind into the given container. destroy and reset free entries in both maps,
 * and isValid can destroy a stale entry itself.
 */
package com.minovex.adsdk.mediation.fyber;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.UnProguard;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter between the minovex ad layer and the Inneractive SDK. It handles interstitial, rewarded
 * and banner units; native requests only report AdTypeNotSupport.
 */
public class FyberAdapter extends Adapter implements UnProguard {

    private static final String TAG = "ADSDK_FyberAdapter";
    /**
     * Pending or loaded ads keyed by unit id. An entry is added before each request, gets its spot
     * on success, and is removed on show, load error, destroy, reset or a stale isValid check.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    private String appId;
    /**
     * Activity used to open full-screen ads; it is set by loadFullScreenAd and setMainActivity and
     * held weakly so the adapter does not keep it alive.
     */
    private WeakReference<Activity> weakRefActivity;
    private Application application;
    /**
     * Banners currently bound to a container, at most one per unit id, kept so they can be
     * destroyed later.
     */
    private Map<String,Ad> showedBannerMap = new HashMap<>();
    /**
     * Show listener per unit id, written at show time and read by every SDK event callback of that
     * unit.
     */
    private Map<String, IAdShowListener> mShowListenerMap = new HashMap<>();

    /**
     * Saves the app id and Application, then starts Inneractive initialization. The completion
     * callback only logs its status and calls nothing on the IInitListener. Anything thrown inside
     * the try, including by the consent calls, is logged and not rethrown.
     */
    @Override
    public void init(Application context, String appId, IInitListener listener, Map<String, Object> extra) {
        super.init(context, appId, listener, extra);
        this.appId = appId;
        this.application = context;
        try {
            InneractiveAdManager.initialize(context, appId,
                    new OnFyberMarketplaceInitializedListener() {
                        @Override
                        public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                            // use the status to determine the result of initialization
                            if (status == FyberInitStatus.SUCCESSFULLY) {
                                LogUtil.i(TAG, "fyber  init success");
                            } else {
                                LogUtil.i(TAG, "fyber  init fail " + status);

                            }
                        }
                    });

            // Only a decision the app gave through setConsent is passed on; without one nothing
            // is asserted.
            if (mConsent != null) {
                InneractiveAdManager.setGdprConsent(mConsent);
                InneractiveAdManager.setUSPrivacyString(mConsent ? "1YNN" : "1YYN");
            }
        }catch (Throwable e){
            LogUtil.e(TAG,"init fail",e);
        }
    }

    /**
     * Returns true only when a new request should start. With no entry the answer is true and the
     * listener hears nothing. isValid may delete a stale entry here, and the fall-through then
     * returns true so the new load replaces it.
     */
    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener listener) {
        if(adMap.containsKey(adUnitId)){
            if (isValid(adUnitId)) {
                LogUtil.i(TAG, "ad is available");
                // Returning false here is not a failure: the listener already got onSuccess, so
                // the caller must not start another request.
                if (listener != null) listener.onSuccess(adUnitId);
                return false;
            } else {
                Ad ad = adMap.get(adUnitId);
                if(ad!=null&&ad.isLoading()){
                    LogUtil.i(TAG, "ad is loading");
                    if (listener != null){
                       listener.onError(adUnitId,AdError.AdIsLoading);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shared load path for interstitial and rewarded units, which differ only in the extra video
     * controller and the AdType stored in the entry. When canLoad answers false, no spot is
     * created and the listener has already been told why.
     */
    private void loadFullScreenAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener, final AdType adType) {
        if (!canLoad(adUnitId, loadListener)) return;
        // Only a different activity replaces the reference. showFullScreenAd later uses whichever
        // activity is held here or set by setMainActivity.
        if(weakRefActivity==null||weakRefActivity.get()!=activity)
            weakRefActivity = new WeakReference<>(activity);

        final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();

        // Only rewarded units get a video content controller, because its onCompleted callback is
        // the one place the reward callback is fired.
        if(adType == AdType.REWARDED) {
            InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
            videoController.setEventsListener(new VideoContentListener() {
                @Override
                public void onProgress(int totalDuration, int currentPosition) {
                    LogUtil.i(TAG, "onProgress:" + totalDuration + ":" + currentPosition);
                }

                @Override
                public void onCompleted() {
                    LogUtil.i(TAG, "onCompleted");
                    // The listener is the one registered by the latest show of this unit id;
                    // before any show, the event is only logged.
                    if (mShowListenerMap.containsKey(adUnitId))
                        mShowListenerMap.get(adUnitId).onRewardedVideoCompleted(adUnitId);
                }

                @Override
                public void onPlayerError() {
                    LogUtil.i(TAG, "onPlayerError");
                }
            });
            unitController.addContentController(videoController);
        }
        unitController.setEventsListener(new InneractiveFullscreenAdEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdImpression:"+adUnitId);
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADShow(adUnitId);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdClicked:"+adUnitId);
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADClick(adUnitId);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdWillOpenExternalApp:"+adUnitId);
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                LogUtil.i(TAG,"onAdEnteredErrorState:"+adUnitId);
                // mShowListenerMap.get can return null here, and onShowError checks the listener
                // before calling it.
                onShowError(adUnitId, adDisplayError, mShowListenerMap.get(adUnitId));
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdWillCloseInternalBrowser:"+adUnitId);
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdDismissed:"+adUnitId);
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADClose(adUnitId);
            }
        });

        adSpot.addUnitController(unitController);
        // The entry is stored before requestAd so the success callback finds it. Until then,
        // canLoad for the same unit sees this entry.
        adMap.put(adUnitId,new Ad(adType));


        InneractiveAdRequest request = new InneractiveAdRequest(adUnitId);

        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG, "interstitial ad loaded");
                // The entry may have been removed by destroy or reset before the SDK answers. The
                // spot is then destroyed and the load reported as failed.
                if (!adMap.containsKey(adUnitId)) {
                    inneractiveAdSpot.destroy();
                    if (loadListener != null) loadListener.onError(adUnitId, AdError.AdLoadFail.extra("fyber:destroyed"));
                    return;
                }
                adMap.get(adUnitId).setAd(inneractiveAdSpot);
                if (loadListener != null) loadListener.onSuccess(adUnitId);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogUtil.i(TAG, "interstitial ad load fail: " + inneractiveErrorCode);
                onLoadError(adUnitId, inneractiveErrorCode, loadListener);
            }
        });

        adSpot.requestAd(request);
    }

    /**
     * Lets the base class run first, then loads through the shared full-screen path as REWARDED.
     */
    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        super.loadRewardedVideoAd(adUnitId, activity, listener);
        loadFullScreenAd(adUnitId,activity,listener,AdType.REWARDED);

    }

    /**
     * Same flow as loadFullScreenAd, but with an ad view controller and no activity bookkeeping.
     * BannerSize goes only to super, and the request carries just the unit id.
     */
    @Override
    public void loadBannerAd(final String adUnitId, Activity activity, BannerSize bannerSize, final IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, bannerSize, loadListener);

        if (!canLoad(adUnitId, loadListener)) return;
        InneractiveAdSpot bannerSpot = InneractiveAdSpotManager.get().createSpot();
        InneractiveAdViewUnitController adController = new InneractiveAdViewUnitController();
        adController.setEventsListener(new InneractiveAdViewEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdImpression:"+adUnitId);
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADShow(adUnitId);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdClicked:"+adUnitId);
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADClick(adUnitId);
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdWillCloseInternalBrowser:"+adUnitId);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdWillOpenExternalApp:"+adUnitId);
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                LogUtil.i(TAG,"onAdEnteredErrorState:"+adUnitId);
                onShowError(adUnitId, adDisplayError, mShowListenerMap.get(adUnitId));
            }

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdExpanded:"+adUnitId);
            }

            @Override
            public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdResized:"+adUnitId);
            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG,"onAdCollapsed:"+adUnitId);
                // Collapsing an expanded banner is reported to the show listener as onADClose.
                if (mShowListenerMap.containsKey(adUnitId))
                    mShowListenerMap.get(adUnitId).onADClose(adUnitId);
            }
        });
        bannerSpot.addUnitController(adController);

        InneractiveAdRequest request = new InneractiveAdRequest(adUnitId);

        // Stored before requestAd, which the success callback relies on to tell a live request
        // from one removed by destroy or reset.
        adMap.put(adUnitId,new Ad(AdType.BANNER));

        bannerSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogUtil.i(TAG, "banner ad loaded");
                if(!adMap.containsKey(adUnitId)){
                    inneractiveAdSpot.destroy();
                    if (loadListener != null) loadListener.onError(adUnitId, AdError.AdLoadFail.extra("fyber:destroyed"));
                    return;
                }
                adMap.get(adUnitId).setAd(inneractiveAdSpot);
                if (loadListener != null) loadListener.onSuccess(adUnitId);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogUtil.i(TAG, "banner ad load fail: " + inneractiveErrorCode);
                onLoadError(adUnitId, inneractiveErrorCode, loadListener);
            }
        });

        bannerSpot.requestAd(request);
    }

    /**
     * Native units are refused on every call: the listener, if any, gets AdTypeNotSupport and no
     * request is made.
     */
    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        super.loadNativeAd(adUnitId, activity, listener);
        LogUtil.e(TAG,"not support native ad");
        if(listener!=null){
            listener.onError(adUnitId,AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadInterstitialAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        super.loadInterstitialAd(adUnitId, activity, listener);
        loadFullScreenAd(adUnitId,activity,listener,AdType.INTERSTITIAL);
    }

    /**
     * isValid runs first, so an entry still loading or a missing entry yields InvalidAd. The
     * stored type must then match, so an interstitial unit passed to showRewardedVideoAd gets
     * AdTypeMismatch and stays in adMap.
     */
    private boolean canShow(String adUnitId,IAdShowListener listener,AdType adType){
        if (!isValid(adUnitId)) {
            LogUtil.w(TAG, "try to show an invalid ad: " + adUnitId);
            if (listener != null) listener.onError(adUnitId, AdError.InvalidAd);
            return false;
        }
        boolean typeMatch = adMap.get(adUnitId).getAdType()==adType;
        if(!typeMatch){
            LogUtil.i(TAG, "ad type not match");
            if (listener != null) listener.onError(adUnitId, AdError.AdTypeMismatch);
            return false;
        }
        return true;

    }

    private void showFullScreenAd(String adUnitId, IAdShowListener listener, AdType adType) {
        if (!canShow(adUnitId, listener, adType)) return;

        InneractiveFullscreenUnitController unitController;

        Ad ad = adMap.get(adUnitId);
        // Removing the entry before showing means a second show of the same unit reports
        // InvalidAd, and canLoad allows a fresh load.
        adMap.remove(adUnitId);
        InneractiveAdSpot adSpot = (InneractiveAdSpot) ad.getAd();

        // The selected controller is the full-screen one added in loadFullScreenAd, which this
        // cast relies on.
        unitController = (InneractiveFullscreenUnitController)adSpot.getSelectedUnitController();

        // Registered before show so the impression callback can reach it. It replaces any listener
        // from an earlier show of this unit.
        mShowListenerMap.put(adUnitId, listener);

        // With no live activity nothing is shown and the listener gets an error. The entry is
        // already gone from adMap.
        if(weakRefActivity!=null&&weakRefActivity.get()!=null)
            unitController.show(weakRefActivity.get());
        else if (listener != null)
            listener.onError(adUnitId, AdError.WeakRefActivityNull);

    }

    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener listener) {
        super.showRewardedVideoAd(adUnitId, listener);
        showFullScreenAd(adUnitId, listener, AdType.REWARDED);
    }

    @Override
    public void showBannerAd(String adUnitId, ViewGroup container, IAdShowListener listener) {
        super.showBannerAd(adUnitId, container, listener);

        if (!canShow(adUnitId,listener,AdType.BANNER)) return;

        InneractiveAdViewUnitController adViewUnitController ;

        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        // Only one shown banner per unit is kept, so the previous one is destroyed before the new
        // one takes its place.
        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
        }
        showedBannerMap.put(adUnitId,ad);
        // This is the spot that setAd stored when the banner request succeeded.
        InneractiveAdSpot bannerAd = (InneractiveAdSpot) ad.getAd();

        adViewUnitController = (InneractiveAdViewUnitController)bannerAd.getSelectedUnitController();

        mShowListenerMap.put(adUnitId, listener);

        // The container is made visible and emptied so the banner view is its only child after
        // bindView.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();

        adViewUnitController.bindView(container);
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup container, int template, IAdShowListener listener) {
        super.showNativeAd(adUnitId, container, template,listener);
        LogUtil.e(TAG,"not support native ad");
        if(listener!=null){
            listener.onError(adUnitId,AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showInterstitialAd(String adUnitId, IAdShowListener listener) {
        super.showInterstitialAd(adUnitId, listener);
        showFullScreenAd(adUnitId, listener, AdType.INTERSTITIAL);
    }

    /**
     * Maps an Inneractive request error to an AdError and reports it. For example, NO_FILL reaches
     * the listener as AdError.NoFill. A code without its own case becomes AdLoadFail with the
     * code's enum name as its extra.
     */
    private void onLoadError(String unitId,
                             InneractiveErrorCode errorCode,IAdLoadListener loadListener) {
        LogUtil.i(TAG, "onLoadError:" + unitId + ":" + errorCode);
        // Only the failed request is dropped; a banner of this unit on screen stays.
        Ad failed = adMap.remove(unitId);
        if (failed != null) failed.destroy();
        AdError error;
        switch (errorCode) {
            case NO_FILL:
                error = AdError.NoFill;
                break;
            case CONNECTION_ERROR:
                error = AdError.NetwrokError;
                break;
            case CONNECTION_TIMEOUT:
                error = AdError.AdLoadFail.extra("fyber:invalid reqeust");
                break;
            case SDK_INTERNAL_ERROR:
                error = AdError.AdLoadFail.extra("fyber:internal error");
                break;
            default:
                error = AdError.AdLoadFail.extra(String.valueOf(errorCode));
        }
        if (loadListener != null)
            loadListener.onError(unitId, error);
    }


    /**
     * The listener is null when the SDK reports an error for a unit that no show has registered;
     * then only the log line is written. The SDK message becomes the extra, prefixed with
     * "fyber:".
     */
    private void onShowError(String unitId, InneractiveUnitController.AdDisplayError adDisplayError, IAdShowListener listener) {
        LogUtil.i(TAG,"onShowError:"+unitId+":"+adDisplayError.getMessage());
        if (listener != null)
            listener.onError(unitId,AdError.AdShowFail.extra("fyber:"+adDisplayError.getMessage()));
    }

    /**
     * Only the GDPR flag is pushed to the SDK here; the US privacy string is set only by init.
     */
    @Override
    public void setConsent(boolean isConsent) {
        // super keeps it, so that init passes it on too.
        super.setConsent(isConsent);
        InneractiveAdManager.setGdprConsent(isConsent);
    }

    /**
     * Frees only the banner on screen for unitId. A loaded but unshown ad of the same unit stays
     * in adMap.
     */
    @Override
    public void destroyShowedBanner(String unitId) {
        if(showedBannerMap.containsKey(unitId)){
            showedBannerMap.get(unitId).destroy();
            showedBannerMap.remove(unitId);
        }
    }

    /**
     * Clears both the pending or loaded entry and the shown banner of the unit. A request callback
     * that arrives later finds no adMap entry, destroys its spot and reports an error.
     */
    @Override
    public void destroy(String adUnitId) {
        super.destroy(adUnitId);
        if(adMap.containsKey(adUnitId)){
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }

        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }

    /**
     * Destroys and clears every entry of both maps. mShowListenerMap and the held activity are
     * left as they are.
     */
    @Override
    public void reset() {
        super.reset();
        for(Ad ad:adMap.values()){
            ad.destroy();
        }
        adMap.clear();
        for(Ad ad:showedBannerMap.values()){
            ad.destroy();
        }
        showedBannerMap.clear();
    }

    /**
     * An entry that is neither valid nor loading is destroyed when mainThread() returns true, and
     * through destroy this also removes a shown banner of the same unit. Otherwise false is
     * returned and the entry stays.
     */
    @Override
    public boolean isValid(String adUnitId) {
        if(adMap.containsKey(adUnitId)){
            if(adMap.get(adUnitId).isValid()){
                return true;
            }else if(!adMap.get(adUnitId).isLoading()&&mainThread()){
                destroy(adUnitId);
                return false;
            }
        }
        return false;
    }

    @Override
    public String getPlatform() {
        return Platform.FYBER.getName();
    }

    @Override
    public String getSDKVersion() {
        // This is the minovex SDK version. getPlatformVersion returns the Inneractive version.
        return BaseMinovexAd.getVersion();
    }

    /**
     * A null activity leaves the held reference unchanged, and passing the activity already held
     * keeps the existing WeakReference.
     */
    @Override
    public void setMainActivity(Activity mainActivity) {
        super.setMainActivity(mainActivity);
        if(weakRefActivity!=null&&weakRefActivity.get()==mainActivity)
            return;

        if(mainActivity!=null)
        weakRefActivity = new WeakReference<>(mainActivity);
    }

    /**
     * A fixed string, not read from the SDK at runtime.
     */
    @Override
    public String getPlatformVersion() {
        return "3.6.8";
    }
}
