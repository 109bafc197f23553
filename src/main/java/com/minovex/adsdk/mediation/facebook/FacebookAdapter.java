/*
 * Connects the mediation layer's load, show, destroy and validity calls to the Audience Network
 * SDK for rewarded video, interstitial, banner and native ads, plus bidding rewarded and
 * interstitial variants. Each doLoad method builds a platform ad object on the application context
 * and attaches an anonymous listener. That listener turns SDK callbacks into the inherited notify*
 * calls keyed by ad unit id and passes the loaded object to notifyLoadSuccess. The matching doShow
 * method later casts responseAd.getAd() back to that same type, while destroy and isValid pick
 * their branch by the runtime type of the cached object. Bidder loads also forward token, load and
 * show events to per-unit listeners in mBidderLoadListenerMap, which setBidderLoadListener must
 * fill before those events arrive.
 */
package com.minovex.adsdk.mediation.facebook;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;
import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BidderMediationAdapter;
import com.minovex.adsdk.common.IBidderLoadListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.ResponseAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.mediation.facebook.biddering.FacebookBidderInterstita;
import com.minovex.adsdk.mediation.facebook.biddering.FacebookBidderRewarded;
import com.minovex.adsdk.mediation.facebook.biddering.InterstitialBidderAdListener;
import com.minovex.adsdk.mediation.facebook.biddering.RewardedBidderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every ad object created here is stored by the base class through notifyLoadSuccess, and the
 * show, destroy and isValid methods below read it back through ResponseAd.getAd().
 */
public class FacebookAdapter extends BidderMediationAdapter {

    public final static String TAG = "ADSDK_Adapter.Facebook";

    /**
     * Holds one bidder listener per ad unit id; registering again for the same id replaces the
     * earlier listener.
     */
    HashMap<String,IBidderLoadListener> mBidderLoadListenerMap = new HashMap<>();


    @Override
    public void setBidderLoadListener(String adUnitId , IBidderLoadListener listener){
        // Must run before the bidder token, load or show callbacks for this adUnitId fire, because
        // those callbacks call methods on the stored listener directly.
        mBidderLoadListenerMap.put(adUnitId , listener);
    }

    /**
     * Returns null for an ad unit that was never registered, and the bidder callbacks below call
     * through the result without a null check.
     */
    public IBidderLoadListener getBidderLoadListener(String adUnitId) {
        return mBidderLoadListenerMap.get(adUnitId);
    }


    @Override
    public void init(Application app, String appKey, IInitListener initListener ,  Map<String, Object> map) {
        // Runs before the already-initialised check, so the base class setup happens on both
        // paths.
        super.init(app, appKey, initListener ,  map);
        // When the SDK is already initialised this returns before the test device, data processing
        // options and bidding kit setup, and initListener is told of success at once.
        if (AudienceNetworkAds.isInitialized(app)){
            LogUtil.i(TAG,"facebook already init");
            if (initListener != null) {
                initListener.onSuccess();
            }
            return;
        }
        // Test devices and data processing options are set before initialize is called, so they
        // are in place when the SDK starts.
        Utils.addTestDevice();
        AdSettings.setDataProcessingOptions(new String[0]);
        // Initialization is asynchronous, and initListener is only told the outcome later in
        // onInitialized. On failure the SDK's message is attached to AdError.PlatformInitFail
        // through extra.
        AudienceNetworkAds
                .buildInitSettings(app)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                        if (initResult.isSuccess()) {
                            LogUtil.i(TAG, "init success");
                            if (initListener != null) {
                                initListener.onSuccess();
                            }
                        } else {
                            LogUtil.w(TAG, "init fail: " + initResult.getMessage());
                            if (initListener != null) {
                                initListener.onError(AdError.PlatformInitFail.extra(initResult.getMessage()));
                            }
                        }
                    }
                })
                .initialize();

        // Runs right after initialize is requested without waiting for onInitialized, and passes
        // through the same map given to init.
        Utils.initializeBiddingKit(app , map);

    }


    @Override
    public void doLoadRewardedVideoAd(String adUnitId, final Activity activity, final IAdLoadListener adLoadListener) {
        // Built on the application context rather than the activity argument, so the ad object
        // does not hold a reference to the calling activity.
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getApplicationCtx(), adUnitId);
        RewardedVideoAdExtendedListener listener = new RewardedVideoAdExtendedListener() {
            @Override
            public void onRewardedVideoActivityDestroyed() {
                LogUtil.w(TAG, "reward onRewardedVideoActivityDestroyed adUnitId :" + adUnitId);
                // Calls the no-argument loadAd on the same RewardedVideoAd, not the config-based
                // load used at the end of this method.
                rewardedVideoAd.loadAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.w(TAG, "reward onRewardedVideoCompleted  adUnitId : " + adUnitId);
                // The reward signal is separate from close: completion reports
                // notifyRewardedVideoCompleted, and a later onRewardedVideoClosed reports
                // notifyAdClose.
                notifyRewardedVideoCompleted(adUnitId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.w(TAG, "reward onLoggingImpression  adUnitId :" + adUnitId);
                // Impressions are reported from the SDK's impression log, which is the only place
                // this listener calls notifyAdShow.
                FacebookAdapter.this.notifyAdShow(adUnitId);
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.w(TAG, "reward onRewardedVideoClosed adUnitId : " + adUnitId);
                FacebookAdapter.this.notifyAdClose(adUnitId);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                LogUtil.w(TAG, "reward onError adUnitId : " + adUnitId + "  error : " + adError.getErrorMessage()
                        + "  code : " + adError.getErrorCode());
                // Utils.convertAdError turns the SDK error into the mediation AdError type before
                // it is reported.
                FacebookAdapter.this.notifyLoadError(adUnitId, Utils.convertAdError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.w(TAG, "reward onAdLoaded adUnitId : " + adUnitId);
                // The RewardedVideoAd itself becomes the cached ad object, which
                // doShowRewardedVideoAd, destroy and isValid later cast back to RewardedVideoAd.
                FacebookAdapter.this.notifyLoadSuccess(adUnitId, rewardedVideoAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.w(TAG, "reward onAdClicked adUnitId : " + adUnitId);
                FacebookAdapter.this.notifyAdClick(adUnitId);
            }
        };
        // The listener goes in through the load config, so each load gets its own anonymous
        // listener that has captured this adUnitId.
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build());
        LogUtil.i(TAG, "reward load Ad adUnitId: " + adUnitId);
    }

    @Override
    public void doLoadSplashAd(String adUnitId, Activity activity, AdSize adSize, IAdLoadListener splashAdLoadListener) {
        LogUtil.e(TAG, "not support splash ad");
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);

    }

    @Override
    public void doLoadBannerAd(final String adUnitId, Activity activity, BannerSize bannerSize, final IAdLoadListener adLoadListener) {

        // Utils.getAdSize maps the mediation BannerSize to the SDK's banner size.
        final AdView adView = new AdView(getApplicationCtx(), adUnitId,
                Utils.getAdSize(bannerSize));
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                LogUtil.w(TAG, "banner onError adUnitId : " + adUnitId + "  error : " + adError.getErrorMessage()
                        + "  code : " + adError.getErrorCode());
                // The failed view is destroyed before the error is reported, because it is never
                // passed to notifyLoadSuccess and nothing else refers to it.
                adView.destroy();
                FacebookAdapter.this.notifyLoadError(adUnitId, Utils.convertAdError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i(TAG, "bannerAd onAdLoaded adUnitId: " + adUnitId);
                // The AdView is cached as the ad object, and doShowBannerAd later adds that same
                // view to the container.
                FacebookAdapter.this.notifyLoadSuccess(adUnitId, adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.i(TAG, "bannerAd onAdClicked adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdClick(adUnitId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.i(TAG, "bannerAd onLoggingImpression adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdShow(adUnitId);
            }
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
        LogUtil.i(TAG, "banner load Ad adUnitId: " + adUnitId);


    }

    @Override
    public void doLoadInterstitialAd(String adUnitId, Activity activity, final IAdLoadListener adLoadListener) {
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationCtx(), adUnitId);
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Only logged; for interstitials the show event comes from onLoggingImpression and
                // the close event from onInterstitialDismissed.
                LogUtil.i(TAG, "Interstitial onInterstitialDisplayed adUnitId: " + adUnitId);

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                LogUtil.i(TAG, "Interstitial onInterstitialDismissed adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdClose(adUnitId);

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                LogUtil.w(TAG, "interstitialAd onError adUnitId : " + adUnitId + "  error : " + adError.getErrorMessage()
                        + "  code : " + adError.getErrorCode());
                FacebookAdapter.this.notifyLoadError(adUnitId, Utils.convertAdError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i(TAG, "Interstitial onAdLoaded adUnitId: " + adUnitId);
                // The InterstitialAd is cached and later shown by doShowInterstitialAd through its
                // own show().
                FacebookAdapter.this.notifyLoadSuccess(adUnitId, interstitialAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.i(TAG, "Interstitial onAdClicked adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdClick(adUnitId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.i(TAG, "Interstitial onLoggingImpression adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdShow(adUnitId);
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        LogUtil.i(TAG, "interstitialAd load Ad adUnitId: " + adUnitId);

    }

    @Override
    public void doLoadNativeAd(String adUnitId, Activity activity, final IAdLoadListener adLoadListener) {
        final NativeAd nativeAd = new NativeAd(getApplicationCtx(), adUnitId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Only logged; load success is reported from onAdLoaded, not from the media
                // download.
                LogUtil.i(TAG, "nativeAd onMediaDownloaded adUnitId: " + adUnitId);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Native ad failed to load
                LogUtil.w(TAG, "nativeAd load Fail: " + adUnitId + ":" + adError.getErrorCode() + ":" + adError.getErrorMessage());
                // As with the banner, the failed NativeAd is released here because it never
                // reaches the cache.
                nativeAd.destroy();
                FacebookAdapter.this.notifyLoadError(adUnitId, Utils.convertAdError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i(TAG, "nativeAd onAdLoaded adUnitId: " + adUnitId);
                // The NativeAd is cached unbound; views are only attached to it in doShowNativeAd.
                FacebookAdapter.this.notifyLoadSuccess(adUnitId, nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.i(TAG, "nativeAd onAdClicked adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdClick(adUnitId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.i(TAG, "nativeAd onLoggingImpression adUnitId: " + adUnitId);
                FacebookAdapter.this.notifyAdShow(adUnitId);
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        LogUtil.i(TAG, "nativeAd load Ad adUnitId: " + adUnitId);
    }

    @Override
    public void doLoadBidderInterstitialAd(String adUnitID, Activity activity, final IAdLoadListener adLoadListener, JSONObject config) {
        // The listener is set before the waterfall is built and the token task starts, so every
        // bidder callback finds it in place.
        FacebookBidderInterstita bidderInterstitial = new FacebookBidderInterstita( );
        bidderInterstitial.setAdUnitId(adUnitID);
        bidderInterstitial.setAdListener(new InterstitialBidderAdListener() {
            @Override
            public void onError(AdError adError) {
                LogUtil.w(TAG, "bidder interstitialAd onError adUnitId : " + adUnitID + "  error : " + adError.getMsg());
                // Bidder errors already arrive as a mediation AdError, so they are passed on
                // without conversion.
                FacebookAdapter.this.notifyLoadError(adUnitID, adError);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.w(TAG, "bidder interstitialAd onAdLoaded adUnitId: " + adUnitID);
                // The bidder wrapper object, not an SDK ad, is cached, and doShowBidInterstitialAd
                // and destroy cast back to FacebookBidderInterstita.
                FacebookAdapter.this.notifyLoadSuccess(adUnitID, bidderInterstitial);

            }

            @Override
            public void onAdClicked() {
                LogUtil.w(TAG, "bidder interstitialAd onAdClicked adUnitId: " + adUnitID);
                FacebookAdapter.this.notifyAdClick(adUnitID);

            }

            @Override
            public void onLoggingImpression() {
                LogUtil.w(TAG, "bidder interstitialAd onLoggingImpression adUnitId: " + adUnitID);

                FacebookAdapter.this.notifyAdShow(adUnitID);
            }

            @Override
            public void bidderTokenLoadSuccess(JSONObject bidderTokenResult) {
                LogUtil.w(TAG, "bidder interstitialAd bidderTokenLoadSuccess adUnitId: " + adUnitID);

                // Requires a listener registered under this same adUnitID through
                // setBidderLoadListener.
                FacebookAdapter.this.getBidderLoadListener(adUnitID).bidderTokenLoadSuccess(bidderTokenResult);
            }

            @Override
            public void bidderLoadSuccess(JSONObject   adObject) {
                LogUtil.w(TAG, "bidder interstitialAd bidderLoadSuccess adUnitId: " + adUnitID);
                FacebookAdapter.this.getBidderLoadListener(adUnitID).bidderLoadSuccess(adObject);
            }

            @Override
            public void biddershow(JSONObject   adObject) {
                LogUtil.w(TAG, "bidder interstitialAd biddershow adUnitId: " + adUnitID);
                FacebookAdapter.this.getBidderLoadListener(adUnitID).biddershow(adObject);
            }

            @Override
            public void onInterstitialDisplayed() {
                // Only logged; the show event comes from onLoggingImpression.
                LogUtil.w(TAG, "bidder interstitialAd onInterstitialDisplayed adUnitId: " + adUnitID);

            }

            @Override
            public void onInterstitialDismissed() {
                LogUtil.w(TAG, "bidder interstitialAd onInterstitialDismissed adUnitId: " + adUnitID);

                FacebookAdapter.this.notifyAdClose(adUnitID);
            }
        });
        // The waterfall is built from config first, and the token task then starts the bid flow
        // whose results come back through the listener above.
        bidderInterstitial.createBidderingWaterfall(adUnitID, config);
        bidderInterstitial.executeBidTokenTask();

        LogUtil.i(TAG, "bidder Interstitial load Ad adUnitId: " + adUnitID);

    }

    @Override
    public void doLoadBidderRewardedAd(final String adUnitId, Activity activity, final IAdLoadListener adLoadListener, JSONObject config) {
        final FacebookBidderRewarded bidderRewarded = new FacebookBidderRewarded();
        bidderRewarded.setAdUnitId(adUnitId);
        // Here the waterfall is built before the listener is attached. In both bidder loads,
        // though, the listener is set before executeBidTokenTask is called.
        bidderRewarded.createBidderingWaterfall(adUnitId, config);
        RewardedBidderListener rewardedBidderListener = new RewardedBidderListener() {


            @Override
            public void onError(AdError adError) {
                LogUtil.w(TAG, "bidder reward onError adUnitId : " + adUnitId + "  error : " + adError.getMsg());
                FacebookAdapter.this.notifyLoadError(adUnitId, adError);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.w(TAG, "bidder reward onAdLoaded adUnitId : " + adUnitId);
                // Caches the FacebookBidderRewarded wrapper, which doShowBidRewardedVideoAd later
                // casts back.
                FacebookAdapter.this.notifyLoadSuccess(adUnitId, bidderRewarded);
            }

            @Override
            public void onAdClicked() {
                LogUtil.w(TAG, "bidder reward onAdClicked adUnitId : " + adUnitId);
                FacebookAdapter.this.notifyAdClick(adUnitId);
            }

            @Override
            public void onLoggingImpression() {
                LogUtil.w(TAG, "bidder reward onLoggingImpression adUnitId : " + adUnitId);
                FacebookAdapter.this.notifyAdShow(adUnitId);
            }

            @Override
            public void bidderTokenLoadSuccess(JSONObject   bidderTokenResult) {
                LogUtil.w(TAG, "bidder reward bidderTokenLoadSuccess adUnitId : " + adUnitId);

                // Like the interstitial path, this requires a listener registered under this
                // adUnitId through setBidderLoadListener.
                FacebookAdapter.this.getBidderLoadListener(adUnitId).bidderTokenLoadSuccess(bidderTokenResult);
            }

            @Override
            public void bidderLoadSuccess(JSONObject   adObject) {
                LogUtil.w(TAG, "bidder reward bidderLoadSuccess adUnitId : " + adUnitId);

                FacebookAdapter.this.getBidderLoadListener(adUnitId).bidderLoadSuccess(adObject);
            }

            @Override
            public void biddershow(JSONObject   adObject) {
                LogUtil.w(TAG, "bidder reward biddershow adUnitId : " + adUnitId);
                FacebookAdapter.this.getBidderLoadListener(adUnitId).biddershow(adObject);
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.w(TAG, "bidder reward onRewardedVideoCompleted adUnitId : " + adUnitId);
                // The bidder reward signal goes to the same notifyRewardedVideoCompleted as the
                // non-bidder rewarded path.
                FacebookAdapter.this.notifyRewardedVideoCompleted(adUnitId);
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.w(TAG, "bidder reward onRewardedVideoClosed adUnitId : " + adUnitId);
                FacebookAdapter.this.notifyAdClose(adUnitId);
            }
        };
        bidderRewarded.setAdListener(rewardedBidderListener);
        bidderRewarded.executeBidTokenTask();
        LogUtil.i(TAG, "bidder reward load Ad adUnitId: " + adUnitId);
    }


    @Override
    protected void doShowBidRewardedVideoAd(String adUnitId, ResponseAd responseAd) {
        // The cast assumes the cached ad came from doLoadBidderRewardedAd; any other type throws
        // ClassCastException.
        FacebookBidderRewarded bidderRewarded = (FacebookBidderRewarded) responseAd.getAd();
        bidderRewarded.showBidderRewarded(adUnitId);
        // The bidding kit is notified after the show call, using the same ad unit id.
        bidderRewarded.notifyBiddingKit(adUnitId);
    }

    @Override
    protected void doShowBidInterstitialAd(String adUnitId, ResponseAd responseAd) {
        FacebookBidderInterstita interstital = (FacebookBidderInterstita) responseAd.getAd();
        // Mirrors the bidder rewarded show: show first, then notifyBiddingKit for this ad unit id.
        interstital.showBidderInterstital(adUnitId);
        interstital.notifyBiddingKit(adUnitId);
    }

    @Override
    protected void doShowRewardedVideoAd(String adUnitId, ResponseAd responseAd) {
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) responseAd.getAd();
        // Display follows the RewardedVideoAd's own show(), and events from then on come through
        // the listener attached in doLoadRewardedVideoAd.
        rewardedVideoAd.show();
    }

    @Override
    protected void doShowInterstitialAd(String adUnitId, ResponseAd responseAd) {
        InterstitialAd interstitialAd = (InterstitialAd) responseAd.getAd();
        // The cast expects the InterstitialAd cached by doLoadInterstitialAd.
        interstitialAd.show();
    }

    @Override
    protected void doShowBannerAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        AdView adView = (AdView) responseAd.getAd();
        // The container is made visible and emptied, so only this banner remains in it.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // A View can have only one parent, so a banner still held by an earlier container is
        // detached first; otherwise addView would throw IllegalStateException. This clears every
        // child of that old parent, not just the banner.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        container.addView(adView);
    }


    @Override
    protected void doShowNativeAd(String adUnitId, ResponseAd responseAd, ViewGroup container, int layoutId) {
        NativeAd nativeAd = (NativeAd) responseAd.getAd();
        // Clears any earlier view binding so the same NativeAd can be registered on the freshly
        // inflated layout below.
        nativeAd.unregisterView();

        // Inflated with attachToRoot false, so the container's layout params are used, but the
        // view is added only at the end.
        View adView = LayoutInflater.from(getApplicationCtx()).inflate(layoutId, container, false);
        // The layout root is wrapped in a NativeAdLayout when it is not one already. The
        // AdOptionsView below casts adView to NativeAdLayout, so this wrapping keeps that cast
        // valid.
        if (!(adView instanceof NativeAdLayout)) {
            NativeAdLayout nativeAdLayout = new NativeAdLayout(getCurActiviy());
            nativeAdLayout.addView(adView);
            adView = nativeAdLayout;
        }
        TextView adTitleTv = adView.findViewById(R.id.adTitleTv);
        TextView adDescription = adView.findViewById(R.id.adDescTv);
        MediaView adMediaView = adView.findViewById(R.id.adMediaView);
        Button adButton = adView.findViewById(R.id.adBtn);
        MediaView adIconImg = null;
        // If the layout's adIconImg is some other view type, the cast to MediaView throws and
        // adIconImg stays null, which picks the registration overload without an icon below.
        try {
            adIconImg = adView.findViewById(R.id.adIconImg);
        } catch (Exception e) {
            // the icon view in this layout may not be a MediaView
        }
        TextView adChoicesTv = adView.findViewById(R.id.adChoicesTv);
        ViewGroup adChoicesContainer = adView.findViewById(R.id.adChoicesContainer);
        // The options view is only built when the layout has adChoicesContainer. The container is
        // cleared before the new view goes in at index 0, so a reused layout does not collect
        // duplicates.
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(getCurActiviy(), nativeAd, (NativeAdLayout) adView);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }


        if (adChoicesTv != null) {
            // Fills the label with the SDK's translated sponsored text when the layout has one.
            adChoicesTv.setText(nativeAd.getSponsoredTranslation());
        }

        // The button shows the call-to-action text only when the ad has one; otherwise an existing
        // button is hidden with GONE.
        if (nativeAd.hasCallToAction() && adButton != null) {
            adButton.setVisibility(View.VISIBLE);
            adButton.setText(nativeAd.getAdCallToAction());
        } else if (adButton != null) {
            adButton.setVisibility(View.GONE);
        }

        if (adTitleTv != null) {
            // The title view shows the advertiser name, not a headline.
            adTitleTv.setText(nativeAd.getAdvertiserName());
        }

        if (adDescription != null) {
            adDescription.setText(nativeAd.getAdBodyText());
        }

        // Registration for interaction happens only when the layout contains adMediaView. The
        // clickable list holds just the button when there is one, and is empty otherwise.
        if (adMediaView != null) {
            List<View> clickableViews = new ArrayList<>();
            if (adButton != null) {
                clickableViews.add(adButton);
            }
            if (adIconImg != null) {
                nativeAd.registerViewForInteraction(adView, adMediaView, adIconImg, clickableViews);
            } else {
                nativeAd.registerViewForInteraction(adView, adMediaView, clickableViews);

            }
        }

        // Same detach-then-add order as the banner, since the inflated or wrapped view must have
        // no parent before it joins the container.
        container.removeAllViews();
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        container.addView(adView);

    }

    @Override
    protected void doShowSplashAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        // Splash show only logs, since doLoadSplashAd never caches a splash object.
        LogUtil.e(TAG, "not support splash ad");
    }

    @Override
    public void destroy(ResponseAd responseAd) {
        // Picks the SDK destroy call by the runtime type of the cached object; an object of any
        // other type is left alone.
        if (responseAd.getAd() instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) responseAd.getAd();
            rewardedVideoAd.destroy();
        } else if (responseAd.getAd() instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) responseAd.getAd();
            interstitialAd.destroy();
        } else if (responseAd.getAd() instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) responseAd.getAd();
            nativeAd.destroy();
        } else if (responseAd.getAd() instanceof AdView) {
            AdView adView = (AdView) responseAd.getAd();
            adView.destroy();
        } else if (responseAd.getAd() instanceof FacebookBidderInterstita) {
            FacebookBidderInterstita bidderInterstital = (FacebookBidderInterstita) responseAd.getAd();
            bidderInterstital.destroy();
        } else if (responseAd.getAd() instanceof FacebookBidderRewarded) {
            FacebookBidderRewarded bidderRewarded = (FacebookBidderRewarded) responseAd.getAd();
            bidderRewarded.destroy();
        }
    }

    @Override
    public boolean isValid(String adUnitId) {
        // An uncached unit is invalid, and so is an expired response, before any per-type SDK
        // check runs.
        if (!mCacheMaps.containsKey(adUnitId)) {
            return false;
        }
        ResponseAd responseAd = mCacheMaps.get(adUnitId);
        if (responseAd.isExpired()) {
            return false;
        }
        if (responseAd.getAd() instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) responseAd.getAd();
            // Rewarded, interstitial and native ads count as valid only when loaded and not
            // invalidated. For example, a loaded but invalidated interstitial returns false.
            return rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
        } else if (responseAd.getAd() instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) responseAd.getAd();
            return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();

        } else if (responseAd.getAd() instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) responseAd.getAd();
            return nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
        } else if (responseAd.getAd() instanceof AdView) {
            AdView adView = (AdView) responseAd.getAd();
            // A banner is checked only for invalidation, with no isAdLoaded test.
            return !adView.isAdInvalidated();
        } else if (responseAd.getAd() instanceof FacebookBidderInterstita) {
            FacebookBidderInterstita bidderInterstital = (FacebookBidderInterstita) responseAd.getAd();
            return bidderInterstital.isValid();
        } else if (responseAd.getAd() instanceof FacebookBidderRewarded) {
            FacebookBidderRewarded bidderRewarded = (FacebookBidderRewarded) responseAd.getAd();
            return bidderRewarded.isValid();
        } else {
            // An ad object of any unmatched type is treated as valid once the cache and expiry
            // checks pass.
            return true;
        }
    }

    @Override
    public String getPlatform() {
        // The name comes from the shared Platform enum, so it matches whatever the rest of the SDK
        // uses for this network.
        return Platform.FACEBOOK.getName();
    }

    @Override
    public String getPlatformVersion() {
        // Returns a fixed string rather than reading the version from the SDK at runtime.
        return "6.2.0.36302";
    }


}
