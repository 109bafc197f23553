/*
 * Connects the generic Adapter contract to the AdMob SDK for splash (app-open), rewarded, banner,
 * native and interstitial ads. Every load first puts a typed Ad placeholder into adMap under its
 * unit id, which canLoad uses to refuse a second load, and the SDK's load callback then fills it
 * in. Every show checks the entry with canShow, removes it from adMap and hands the ad to the SDK
 * or a view; shown banners move to showedBannerMap and shown native ads to keptNativeMap so they
 * can be destroyed later. Native loads are posted to a background HandlerThread and run through
 * one reused AdLoader per unit kept in nativeAdMap.
 */
package com.minovex.adsdk.mediation.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.CtxActivity;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.IWrapEventListener;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdmobAdapter extends Adapter implements MediationExtrasReceiver {

    /**
     * Background thread for native loads, created lazily by initThreadHandler on the first native
     * load and quit by releaseThreadHandler during reset; its looper drives mNativeLoadHandler.
     */
    private HandlerThread mHandlerThread;
    /**
     * Stored by init; the shown code reads it only in loadSplashAd's log line, to ask the built
     * request whether this device is a test device.
     */
    private Application                       mApplication;
    /**
     * Receives one message per native load, carrying the unit id in obj. It is null before the
     * first native load and again after reset, until the next loadNativeAd recreates it.
     */
    private AdmobLoadHandler                  mNativeLoadHandler;

    private static       String               TAG               = "ADSDK_AdmobAdapter";
    /**
     * Hashed device id from getAdMobTestDeviceID, assigned at the end of init; getAdRequest adds
     * it only when BaseMinovexAd.isOnline() is false.
     */
    private              String               testDeviceId      = "";
    /**
     * At most one entry per unit id: the ad that is loading or loaded and not yet shown. It is
     * removed on load failure, on show, when isValid discards it, and by destroy and reset.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    /**
     * The banner currently on screen for each unit, kept so destroyShowedBanner, destroy, reset or
     * the next showBannerAd of the same unit can destroy it.
     */
    private Map<String, Ad> showedBannerMap = new HashMap<>();
    /**
     * Shown native ads per unit, oldest first and capped by addToKeptAds. Created on the first
     * native show, so destroy and reset check it for null.
     */
    private Map<String, List<Ad>> keptNativeMap;
    /**
     * The listener of each unit's newest native load; the reused AdLoader reports to it.
     */
    private Map<String, IAdLoadListener> nativeLoadListenerMap = new HashMap<>();
    /**
     * Per-unit cap on kept native ads; static, so it is shared by every adapter instance.
     */
    private static       int                  keptAdCount       = 5;
    /**
     * Native view holders keyed by the parent container's hashCode, so repeated shows into the
     * same container reuse one inflated layout. The layoutId passed to showNativeAd matters only
     * when the holder for that parent is first created; reset clears the cache.
     */
    private Map<Integer, NativeBannerViewHolder> mNativeBannerVH = new HashMap<>();
    /**
     * Weak so the adapter does not keep an activity alive. It is null until setMainActivity or a
     * load stores an activity, and its referent can be cleared later, so readers check both
     * levels.
     */
    private WeakReference<Activity>           weakRefActivity;
    /**
     * Per unit, the reused AdLoader and the show listener from the most recent showNativeAd.
     * Concurrent because the background handler reads it while the caller's thread writes it;
     * created lazily by loadNativeAd.
     */
    private ConcurrentHashMap<String, Pair<AdLoader, IAdShowListener>>
        nativeAdMap;

    private boolean    mInitSuccess   = false;
    /**
     * Splash parameters recorded by saveLoadSplashParams and saveShowSplashParams; both write
     * mSplashAdunitId, so the later call decides its value.
     */
    private Activity   mSplashActivity;
    private AdSize     mSplashAdSize;
    private ViewGroup  mSplashViewGroup;
    private String                       mSplashAdunitId       = "";
    private IAdLoadListener              mSplashIAdLoadListener;
    private IAdShowListener                  mSplashIAdShowListener;

    /**
     * Starts MobileAds initialization with an activity context when one can be found and the
     * Application otherwise. The listener's onSuccess is called from the SDK's completion
     * callback, which may run after this method returns; testDeviceId is computed synchronously
     * once initialization has been started.
     */
    @Override
    public void init(Application app, String appKey, IInitListener initListener, Map<String, Object> customInfo){
        super.init(app, appKey, initListener, customInfo);
        LogUtil.i(TAG,"进入 admob init method ");
        mApplication = app;
        try {
            Activity activity = null;
            // A stored but cleared reference yields a null activity and the Application context is
            // used; LifecycleManager is asked only when no reference was ever stored.
            if(weakRefActivity!=null){
                activity = weakRefActivity.get();
            }else{
                activity = LifecycleManager.getInstance().getCurrentValidActivity();
            }

            LogUtil.i(TAG,"admob init has activity ctx "+(activity!=null));
            Context initContext = app;
            if(activity != null){
                initContext = activity;
            }
            MobileAds.initialize(initContext, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    LogUtil.i(TAG,"onInitializationComplete initializationStatus ="+ initializationStatus);
                    // Success is reported no matter what state each mediation adapter reports; the
                    // states are only logged below.
                    if(initListener != null){
                        initListener.onSuccess();
                    }
                    // Kept in its own try so a failure while reading adapter statuses cannot
                    // affect the success already reported.
                    try{
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            LogUtil.i(TAG,"key ="+ adapterClass + " getDescription "+statusMap.get(adapterClass).getDescription());
                            LogUtil.i(TAG,"key ="+ adapterClass + " getInitializationState "+statusMap.get(adapterClass).getInitializationState());
                        }
                    }catch (Throwable throwable){
                        //do nothing
                    }
                }
            });
            testDeviceId = getAdMobTestDeviceID(app);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG,"init admob exception = "+e.toString());
        }
    }

    /**
     * Besides the base class bookkeeping, stores the activity here so later shows and banner
     * sizing can use it.
     */
    @Override
    public void setMainActivity(Activity act){
        super.setMainActivity(act);
        checkAndInitWeakRefActivity(act);
    }

    /**
     * Replaces the held reference when none is held, when it points to a different or already
     * cleared activity, or when the given activity is finishing; a null act never replaces it.
     * Example: holding A, a call with B stores B, while a second call with A while A is not
     * finishing returns false and keeps A. The result is true only on replacement, and the callers
     * in this class ignore it.
     */
    private boolean checkAndInitWeakRefActivity(Activity act){
        if(weakRefActivity==null || weakRefActivity.get()!=act || (act!=null && act.isFinishing())) {
            if(act!=null) {
                weakRefActivity = new WeakReference<>(act);
                LogUtil.i(TAG,"checkAndInitWeakRefActivity() "+act);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the unit already has a valid ad or an entry that reports it is still
     * loading, and true when there is no entry or a stale one. loadListener is not called when a
     * load is refused, so the caller receives no callback for it. isValid may remove a stale entry
     * as a side effect.
     */
    @Override
    public boolean canLoad(String adUnitId,IAdLoadListener loadListener){
        // 1.检查当前是否有可直接使用的广告
        if (adMap.containsKey(adUnitId)) {
            if(isValid(adUnitId)){
                LogUtil.i(TAG,"ad is available");
                return false;

            }
            // Reached only when the entry is not valid; isValid may already have removed it on the
            // main thread, hence the null check on get.
            if(adMap.get(adUnitId)!= null && adMap.get(adUnitId).isLoading()){
                LogUtil.i(TAG,"ad is loading");
                return false;
            }
        }
        return true;
    }

    /**
     * Shared failure path for splash, rewarded, native and interstitial loads; a banner load
     * failure does its own removal and calls failCallback directly.
     */
    private void onLoadFail(String adUnitId,IAdLoadListener loadListener,int errorCode) {

        LogUtil.w(TAG,String.format("load fail: %s: errorcode=%d", adUnitId, errorCode));
        // The failed load's placeholder is removed before the listener is told about the failure.
        // By the time the listener runs, the unit is gone from adMap and canLoad returns true, so
        // a retry from inside the callback is not blocked. Shown banners and kept native ads stay.
        adMap.remove(adUnitId);

        failCallback(adUnitId, loadListener, errorCode);
    }

    /**
     * Maps the SDK error code to the listener's error: ERROR_CODE_NO_FILL gives NoFill,
     * ERROR_CODE_NETWORK_ERROR gives NetwrokError, and anything else gives AdLoadFail with the
     * code in its extra text. Example: the code 0 that onUnifiedNativeAdLoaded passes when its
     * placeholder is gone matches neither constant and yields AdLoadFail with extra "Admob:
     * errorCode=0".
     */
    private void failCallback(String adUnitId, IAdLoadListener loadListener, int errorCode) {
        // 通知一个错误的广告加载失败结果
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            LogUtil.w(TAG,"no fill: " + adUnitId);
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.NoFill);

            }
        }else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            LogUtil.w(TAG,"network error: " + adUnitId);
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.NetwrokError);

            }
        }else {
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.AdLoadFail.extra("Admob: errorCode=" + errorCode));

            }
        }

    }

    /**
     * Loads an app-open ad into the unit's placeholder. The activity handed to the SDK is the held
     * one after checkAndInitWeakRefActivity, so a null act is accepted when an activity was stored
     * earlier. Any exception thrown while starting the load, including one caused by no activity
     * ever being held, is reported to loadListener as AdLoadFail.
     */
    @Override
    public void loadSplashAd(String adUnitId, Activity act, AdSize adSzie, IAdLoadListener loadListener){
        super.loadSplashAd(adUnitId, act, adSzie,loadListener);

        try {
            LogUtil.i(TAG,"loadSplashAd() ----- ");
            if(!canLoad(adUnitId,loadListener)){
                return;
            }
            checkAndInitWeakRefActivity(act);
            // The placeholder is stored before the request starts so a second loadSplashAd for the
            // same unit during the load is refused by canLoad.
            adMap.put(adUnitId, new Ad<AppOpenAd>(AdType.SPLASH));
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback(){
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd ad) {
                            super.onAppOpenAdLoaded(ad);
                            LogUtil.i(TAG,"loadSplashAd()  onAppOpenAdLoaded "+adUnitId);
                            // If destroy or reset removed the entry while loading, the ad is not
                            // stored, yet the listener still receives onSuccess.
                            if(adMap.containsKey(adUnitId)){
                                adMap.get(adUnitId).setAd(ad);
                            }
                            if(loadListener!=null){
                                loadListener.onSuccess(adUnitId);
                            }
                        }

                        @Override
                        public void onAppOpenAdFailedToLoad(int errorCode) {
                            super.onAppOpenAdFailedToLoad(errorCode);
                            LogUtil.i(TAG,"loadSplashAd()  fail "+adUnitId);
                            onLoadFail(adUnitId,loadListener,errorCode);
                        }
                    };

            // Building the request may also rewrite the process-wide request configuration, see
            // getAdRequest.
            AdRequest request = getAdRequest();
            LogUtil.i(TAG, "loadSplashAd()  request  splash  = " + adUnitId + "   test_device  = " + request.isTestDevice(mApplication));

            // orientation 1: portrait
            AppOpenAd.load(
                    weakRefActivity.get(), adUnitId, request,
                    1, loadCallback);

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG,"loadSplashAd exception = "+e.getMessage());
            if(loadListener!=null){
                loadListener.onError(adUnitId,AdError.AdLoadFail);
            }
        }

    }

    /**
     * Records the splash load arguments and reports AdLoadFail to the listener at once, so the
     * caller is told the load failed even though the arguments are kept.
     */
    private void saveLoadSplashParams(String adUnitId, Activity act, AdSize adSzie, IAdLoadListener loadListener) {
        LogUtil.i(TAG,"saveLoadSplashParams()  Admob not inited ");
        mSplashAdunitId = adUnitId;
        mSplashActivity = act;
        mSplashAdSize = adSzie;
        mSplashIAdLoadListener = loadListener;
        if(loadListener!=null){
            loadListener.onError(adUnitId,AdError.AdLoadFail);
        }
    }

    /**
     * Records the splash show arguments without calling the show listener.
     */
    private void saveShowSplashParams(String adUnitId, ViewGroup viewGroup, IAdShowListener showListener) {
        LogUtil.i(TAG,"saveShowSplashParams()   Admob not inited  ");
        mSplashAdunitId = adUnitId;
        mSplashViewGroup = viewGroup;
        mSplashIAdShowListener = showListener;
    }

    /**
     * Returns true when the load is rejected because act is a CtxActivity, after reporting
     * AdLoadFail; returns false and leaves the listener untouched otherwise.
     */
    private boolean checkCtxActivity(String adUnitId, Activity act, IAdLoadListener loadListener) {
        if(act instanceof CtxActivity){
            LogUtil.i(TAG,"loadSplashAd()  CtxActivity 不支持 ");
            if(loadListener!=null){
                loadListener.onError(adUnitId,AdError.AdLoadFail);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: a null viewGroup, then canShow for a SPLASH ad, then the held activity,
     * each reporting its own error and returning. The ad is shown by placing an AppOpenAdView into
     * viewGroup; onADShow is called right after the view is added, and onADClose comes from the
     * SDK's presentation callback. Any exception is reported as AdShowFail.
     */
    @Override
    public void showSplashAd(String adUnitId, ViewGroup viewGroup,IAdShowListener showListener){
        super.showSplashAd(adUnitId, viewGroup, showListener);

        try{
            LogUtil.i(TAG,"showSplashAd() ----- ");
            if(viewGroup==null){
                if(showListener!=null){
                    showListener.onError(adUnitId,AdError.JustError.extra(" viewgroup == null"));
                }
                return;
            }
            if(!canShow(adUnitId,showListener,AdType.SPLASH)){
                return;
            }
            if(weakRefActivity ==null || weakRefActivity.get()==null){
                LogUtil.w(TAG,"weakRefActivity null");
                if(showListener!=null){
                    showListener.onError(adUnitId,AdError.WeakRefActivityNull);
                }
                return;
            }

            // The entry is removed before the AppOpenAd is read, so the ad is consumed even when
            // the null check below reports AdNotAvailable; the unit must be loaded again.
            Ad ad = adMap.get(adUnitId);
            adMap.remove(adUnitId);
            AppOpenAd appOpenAd = (AppOpenAd) ad.getAd();
            if(appOpenAd==null){
                LogUtil.i(TAG,"showSplashAd() AppOpenAd 为空");
                if(showListener!=null){
                    showListener.onError(adUnitId,AdError.AdNotAvailable);
                }
                return;
            }

            AppOpenAdView appOpenAdView = new AppOpenAdView(weakRefActivity.get());
            appOpenAdView.setAppOpenAd(appOpenAd);
            appOpenAdView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
                @Override
                public void onAppOpenAdClosed() {
                    LogUtil.i(TAG,"showSplashAd() closed");
                    if(showListener!=null){
                        showListener.onADClose(adUnitId);
                    }
                }
            });

            // Clears viewGroup first so the ad view is its only child.
            viewGroup.removeAllViews();
            viewGroup.addView(appOpenAdView);

            if(showListener!=null){
                showListener.onADShow(adUnitId);
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG,"showSplashAd() exception = "+ e.getMessage());

            if(showListener!=null){
                showListener.onError(adUnitId,AdError.AdShowFail);
            }
        }
    }

    /**
     * Loads a rewarded ad through a RewardedAd bound to the given activity. The placeholder is
     * stored before loadAd so canLoad refuses a repeat load meanwhile; on success the callback
     * stores the same RewardedAd instance captured here.
     */
    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity context, IAdLoadListener loadListener){
        super.loadRewardedVideoAd(adUnitId, context,loadListener);

        if(!canLoad(adUnitId,loadListener)){
            return;
        }
        checkAndInitWeakRefActivity(context);


        RewardedAd rewardedAd = new RewardedAd(context, adUnitId);
        adMap.put(adUnitId, new Ad<RewardedAd>(AdType.REWARDED));
        // Paid events pass the raw micro value on to AdmobInnerStats and the log. Example: a value
        // of 15000 micros in USD is logged as "value 15000 in currency USD"; no unit conversion
        // takes place here.
        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onPaidEvent(AdValue adValue) {
                String networkClass = "";
                // networkClass stays empty when the ad has no response info.
                if(rewardedAd.getResponseInfo()!= null){
                    networkClass = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                }
                AdmobInnerStats.getInstance().statsLTV(adUnitId,adValue.getValueMicros(),
                        adValue.getCurrencyCode(), adValue.getPrecisionType(),networkClass);
                LogUtil.i(TAG, String.format("Paid rewardedAd event of value %d in currency %s of precision %s%n from ad network %s.",
                        adValue.getValueMicros(),
                        adValue.getCurrencyCode(),
                        adValue.getPrecisionType(),
                        networkClass));
            }
        });
        rewardedAd.loadAd(getAdRequest(), new RewardedAdLoadCallback(){

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                LogUtil.i(TAG,"rewarded video loaded "+adUnitId );
                if(adMap.containsKey(adUnitId)){
                    adMap.get(adUnitId).setAd(rewardedAd);
                }
                if(loadListener!=null) {

                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);
                onLoadFail(adUnitId, loadListener,errorCode);
            }

        });
        LogUtil.w(TAG,"loadRewardedVideoAd adUnitId  : " + adUnitId);

    }

    /**
     * Loads an anchored adaptive banner. checkAndInitWeakRefActivity must run before the size is
     * computed because getAdSizeAdaptive reads the held activity. The listener set here only logs
     * most events and handles load success and failure; showBannerAd replaces it with the display
     * listener.
     */
    @Override
    public void loadBannerAd(String adUnitId,Activity context,BannerSize suggestSize,IAdLoadListener loadListener){
        super.loadBannerAd(adUnitId, context,suggestSize, loadListener);

        if(!canLoad(adUnitId,loadListener)){
            return;
        }
        checkAndInitWeakRefActivity(context);

        // The AdView is built on the application context; the activity is used only to measure the
        // screen width for the size.
        AdView adView = new AdView(context.getApplicationContext());
        adMap.put(adUnitId, new Ad<AdView>(AdType.BANNER));
        adView.setAdSize(getAdSizeAdaptive());
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LogUtil.w(TAG,"onAdClosed when load");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The AdView is destroyed only on the main thread. The placeholder is removed
                // either way, so the unit can be loaded again; a shown banner stays.
                if (adView != null) {
                    if(mainThread()) {
                        adView.destroy();
                    }
                }
                adMap.remove(adUnitId);
                failCallback(adUnitId, loadListener,errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogUtil.w(TAG,"onAdLeftApplication when load");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.w(TAG,"onAdOpened when load");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil.i(TAG,"banner ad loaded "+adUnitId);
                // If the entry was removed while loading, the AdView is not stored, but the
                // listener still receives onSuccess.
                if(adMap.containsKey(adUnitId)){
                    adMap.get(adUnitId).setAd(adView);
                }
                if(loadListener!=null){
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.w(TAG,"onAdClicked when load");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtil.w(TAG,"onAdImpression when load");
            }
        });

        // showBannerAd replaces only the AdListener, so this paid listener keeps reporting while
        // the banner is on screen.
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onPaidEvent(AdValue adValue) {
                String networkClass = "";
                if(adView.getResponseInfo()!= null){
                    networkClass = adView.getResponseInfo().getMediationAdapterClassName();
                }
                AdmobInnerStats.getInstance().statsLTV(adUnitId,adValue.getValueMicros(),
                        adValue.getCurrencyCode(), adValue.getPrecisionType(),networkClass);
                LogUtil.i(TAG, String.format("Paid banner event of value %d in currency %s of precision %s%n from ad network %s.",
                        adValue.getValueMicros(),
                        adValue.getCurrencyCode(),
                        adValue.getPrecisionType(),
                        networkClass));
            }
        });

        LogUtil.w(TAG,"loadBannerAd adUnitId  : " + adUnitId);
        // Loading starts only after both listeners are attached, so no callback arrives without a
        // handler.
        adView.loadAd(getAdRequest());

    }


    /**
     * Prepares a native load and hands it to the background handler; the request itself is issued
     * by AdmobLoadHandler. The listener map, the AdLoader and the placeholder are all set before
     * the message is posted, so the load callback finds the placeholder and the newest listener.
     */
    @Override
    public void loadNativeAd(String unitId,  Activity context, IAdLoadListener loadListener){
        super.loadNativeAd(unitId, context,loadListener);

        if(!canLoad(unitId,loadListener)){
            return;
        }
        // Recreates the background thread when reset has released it.
        initThreadHandler();
        if(nativeAdMap ==null){
            nativeAdMap = new ConcurrentHashMap<>();
        }
        checkAndInitWeakRefActivity(context);
        // Overwrites any earlier listener for the unit, so a load already in flight reports to the
        // newest caller.
        nativeLoadListenerMap.put(unitId, loadListener);
        // One AdLoader is built per unit and reused for later loads; it reports each load to the
        // newest load's listener. The pair starts with a null show listener, and showNativeAd
        // fills it in, so impression, click and close events reach a listener only after the ad
        // has been shown.
        if(!nativeAdMap.containsKey(unitId)){
            AdLoader adLoader = new AdLoader
                    .Builder(context.getApplicationContext(), unitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            LogUtil.i(TAG, "onUnifiedNativeAdLoaded:" + unitId + "  mainThread : " + mainThread());
                                // The loaded ad fills whatever placeholder is current for the
                                // unit. If destroy or reset removed it during the load, the result
                                // is treated as a failure with code 0 through onLoadFail.
                                if(adMap.containsKey(unitId)){

                                    adMap.get(unitId).setAd(unifiedNativeAd);
                                    // This local shadows the loadNativeAd parameter captured when
                                    // the loader was built, so success goes to the newest load's
                                    // listener rather than to the one from the first load of this
                                    // unit.
                                    IAdLoadListener loadListener = nativeLoadListenerMap.get(unitId);
                                    if(loadListener!=null) {
                                        loadListener.onSuccess(unitId);
                                    }
                                    unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        @SuppressLint("DefaultLocale")
                                        public void onPaidEvent(AdValue adValue) {
                                            String networkClass = "";
                                            if(unifiedNativeAd.getResponseInfo()!= null){
                                                networkClass = unifiedNativeAd.getResponseInfo().getMediationAdapterClassName();
                                            }
                                            AdmobInnerStats.getInstance().statsLTV(unitId,adValue.getValueMicros(),
                                                    adValue.getCurrencyCode(), adValue.getPrecisionType(),networkClass);
                                            LogUtil.i(TAG, String.format("Paid native event of value %d in currency %s of precision %s%n from ad network %s.",
                                                    adValue.getValueMicros(),
                                                    adValue.getCurrencyCode(),
                                                    adValue.getPrecisionType(),
                                                    networkClass));
                                        }
                                    });
                                }else{
                                    LogUtil.w(TAG,"onUnifiedNativeAdLoaded not found adUnitId in adMap:" + unitId);
                                    onLoadFail(unitId, nativeLoadListenerMap.get(unitId),0);
                                }

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            LogUtil.i(TAG, "onAdClosed:" + unitId);
                            // The listener comes from the latest showNativeAd of this unit, so
                            // events from an older shown native ad of the same unit also reach the
                            // newest show listener.
                            if(nativeAdMap!=null && nativeAdMap.containsKey(unitId)){
                                IAdShowListener showListener = nativeAdMap.get(unitId).second;
                                if(showListener!=null){
                                    showListener.onADClose(unitId);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // Failures also go to the newest listener through onLoadFail, which
                            // removes the placeholder.
                            onLoadFail(unitId, nativeLoadListenerMap.get(unitId),errorCode);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            LogUtil.i(TAG, "onAdLeftApplication:" + unitId);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            LogUtil.i(TAG, "onAdOpened:" + unitId);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            LogUtil.i(TAG, "onAdLoaded:" + unitId);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            LogUtil.i(TAG, "onAdClicked:" + unitId);
                            if(nativeAdMap!=null && nativeAdMap.containsKey(unitId)){
                                IAdShowListener showListener = nativeAdMap.get(unitId).second;
                                if(showListener!=null){
                                    showListener.onADClick(unitId);
                                }
                            }
                            LogUtil.w(TAG,"onAdClicked when load");
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            LogUtil.i(TAG, "onAdImpression:" + unitId);
                            if(nativeAdMap!=null && nativeAdMap.containsKey(unitId)){
                                IAdShowListener showListener = nativeAdMap.get(unitId).second;
                                if(showListener!=null){
                                    showListener.onADShow(unitId);
                                }
                            }
                        }
                    }).build();
            nativeAdMap.put(unitId, new Pair<AdLoader, IAdShowListener>(adLoader, null));
        }
        // Placed after the loader exists and before the message is posted; a fresh placeholder
        // replaces any stale entry that canLoad allowed past.
        adMap.put(unitId, new Ad<UnifiedNativeAd>(AdType.NATIVE));
        LogUtil.i(TAG, "loadNativeAd adUnitId : " + unitId);
        // The pooled message carries only the unit id; the handler looks up the loader in
        // nativeAdMap when it runs.
        Message message = Message.obtain();
        message.obj=unitId;
        if(mNativeLoadHandler!=null){
            mNativeLoadHandler.sendMessage(message);
        }
    }

    /**
     * Loads an interstitial through an InterstitialAd built on the application context. The
     * listener set here handles load success and failure and only logs the rest;
     * showInterstitialAd replaces it.
     */
    @Override
    public void loadInterstitialAd(String adUnitId,Activity context,IAdLoadListener loadListener){
        super.loadInterstitialAd(adUnitId, context,loadListener);

        if(!canLoad(adUnitId,loadListener)){
            return;
        }
        checkAndInitWeakRefActivity(context);
        InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LogUtil.w(TAG,"onAdClosed when load");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onLoadFail(adUnitId, loadListener,errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogUtil.w(TAG,"onAdLeftApplication when load");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.w(TAG,"onAdOpened when load");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil.i(TAG,"interstitial ad loaded "+adUnitId);
                if(adMap.containsKey(adUnitId)){
                    adMap.get(adUnitId).setAd(interstitialAd);
                }
                if(loadListener!=null){
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.w(TAG,"onAdClicked when load");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtil.w(TAG,"onAdImpression when load");
            }
        });

        // Stored before loadAd runs, so canLoad refuses a repeat load meanwhile.
        adMap.put(adUnitId, new Ad<InterstitialAd>(AdType.INTERSTITIAL));

        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onPaidEvent(AdValue adValue) {
                String networkClass = "";
                if(interstitialAd.getResponseInfo()!= null){
                    networkClass = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                AdmobInnerStats.getInstance().statsLTV(adUnitId,adValue.getValueMicros(),
                        adValue.getCurrencyCode(), adValue.getPrecisionType(),networkClass);
                LogUtil.i(TAG, String.format("Paid interstitialAd event of value %d in currency %s of precision %s%n from ad network %s.",
                        adValue.getValueMicros(),
                        adValue.getCurrencyCode(),
                        adValue.getPrecisionType(),
                        networkClass));
            }
        });

        LogUtil.w(TAG,"loadInterstitialAd load  adUnitId : " + adUnitId);
        interstitialAd.loadAd(getAdRequest());
    }

    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test-device settings apply only when BaseMinovexAd.isOnline() is false. The request
        // configuration is process-wide and is rewritten on every request built here.
        if (!BaseMinovexAd.isOnline()) {
            builder.addTestDevice(this.testDeviceId);
            // Set Test Ids
            MobileAds.setRequestConfiguration(
                    MobileAds.getRequestConfiguration().toBuilder()
                            .setTestDeviceIds(Arrays.asList("6B236D73EB3813E47DF10310399B0F66",
                                    "AAE4476FA43FE7CB279E0C45E5EC4AF3"))
                            .build());
        }
        // When BaseMinovexAd.isOnline() is true, the request is a default one with no test
        // settings.
        return builder.build();
    }

    /**
     * isValid is asked first, and it may remove a stale entry; the type check reads adMap only
     * after that, when the entry is known to exist. Example: a unit holding a valid BANNER ad
     * asked for as AdType.INTERSTITIAL reports AdTypeMismatch and keeps its entry in adMap.
     */
    private boolean canShow(String adUnitId, IAdShowListener showListener, AdType type) {
        // 1. 检查要求展示的广告是否是一个可以使用的广告(不可用/非本类型)
        if(!isValid(adUnitId)){
            LogUtil.w(TAG,"try to show an invalid ad: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId,AdError.InvalidAd);
            }
            return false;
        }
        if(adMap.get(adUnitId).getAdType()!=type){
            LogUtil.i(TAG,"ad type not match");
            if (showListener != null) {
                showListener.onError(adUnitId,AdError.AdTypeMismatch);
            }
            return false;
        }
        return true;
    }

    /**
     * Consumes the unit's entry and shows the ad on the held activity. Opening maps to onADShow,
     * an earned reward to onRewardedVideoCompleted, closing to onADClose, and a show failure to
     * AdShowFail with the SDK code. The activity check follows canShow, so an invalid ad is
     * reported before a missing activity.
     */
    @Override
    public void showRewardedVideoAd(String adUnitId,IAdShowListener showListener){
        super.showRewardedVideoAd(adUnitId, showListener);

        if(!canShow(adUnitId,showListener,AdType.REWARDED)){
            return;
        }
        if(weakRefActivity ==null || weakRefActivity.get()==null){
            LogUtil.w(TAG,"weakRefActivity null");
            if(showListener!=null){
                showListener.onError(adUnitId,AdError.WeakRefActivityNull);
            }
            return;
        }

        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        // The cast relies on canShow having confirmed a REWARDED entry.
        RewardedAd rewardedAd = (RewardedAd) ad.getAd();
        rewardedAd.show(weakRefActivity.get(), new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                LogUtil.i(TAG,"onRewardedAdOpened: "+adUnitId);
                if(showListener!=null){
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                LogUtil.i(TAG,"onRewardedAdClosed: "+adUnitId);

                if(showListener!=null){
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtil.i(TAG,"onUserEarnedReward: "+adUnitId);
                if(showListener!=null){
                    showListener.onRewardedVideoCompleted(adUnitId);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                super.onRewardedAdFailedToShow(errorCode);
                LogUtil.i(TAG,"onRewardedAdFailedToShow: "+adUnitId);
                if(showListener!=null){
                    showListener.onError(adUnitId,AdError.AdShowFail.extra("Admob:errorCode="+errorCode));
                }
            }
        });
    }

    /**
     * Moves the ad from adMap into showedBannerMap, destroying the banner this unit showed before,
     * and swaps in a listener for display events. Both onAdOpened and onAdClicked report
     * onADClick, and an impression reports onADShow.
     */
    @Override
    public void showBannerAd(String adUnitId,ViewGroup parent,IAdShowListener showListener){
        super.showBannerAd(adUnitId, parent,showListener);

        if(!canShow(adUnitId,showListener,AdType.BANNER)){
            return;
        }
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        // Only the previous banner of this unit is destroyed; the new one replaces it in the map.
        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
        }
        showedBannerMap.put(adUnitId, ad);

        AdView adView = (AdView)ad.getAd();
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LogUtil.i(TAG,"onAdClosed:"+adUnitId);
                if(showListener!=null){
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogUtil.w(TAG,"onAdFailedToLoad when show");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogUtil.i(TAG,"onAdLeftApplication:"+adUnitId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.i(TAG,"onAdOpened:"+adUnitId);
                if(showListener!=null){
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil.w(TAG,"onAdLoaded when show:"+adUnitId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.i(TAG,"onAdClicked:"+adUnitId);
                if(showListener!=null){
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtil.i(TAG,"onAdImpression:"+adUnitId);
                if(showListener!=null){
                    showListener.onADShow(adUnitId);
                }

            }
        });

        LogUtil.i(TAG,"admob showBannerAd() "+adUnitId);
        // The container is made visible and emptied so the banner is its only child.
        if(parent.getVisibility() != View.VISIBLE){
            parent.setVisibility(View.VISIBLE);
        }
        parent.removeAllViews();
        // The banner is sized to its content and centred in the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // A view can have only one parent, so the AdView is detached from an earlier container
        // before addView; removeAllViews empties that whole earlier container, not only the
        // banner.
        if(adView.getParent() instanceof ViewGroup){
            ((ViewGroup) (adView.getParent())).removeAllViews();
        }
        parent.addView(adView, layoutParams);
    }

    /**
     * Records a shown native ad so destroy or reset can release it later.
     */
    private void addToKeptAds(String unitId, Ad ad) {
        if(keptNativeMap==null){
            keptNativeMap = new HashMap<>();
        }
        List<Ad> ads;
        if(!keptNativeMap.containsKey(unitId)){
            ads = new ArrayList<>();
        }else{
            ads = keptNativeMap.get(unitId);
        }
        // Caps the kept native ads per unit at keptAdCount. With keptAdCount = 5 and five entries
        // already kept, the oldest entry is removed and destroyed, and then the new ad is
        // appended, so the list stays at 5.
        while(ads.size()>keptAdCount-1){
            ads.remove(0).destroy();
        }
        ads.add(ad);
        // Needed only when the list was newly created; an existing list is the same object already
        // in the map.
        keptNativeMap.put(unitId,ads);
    }

    /**
     * quit drops messages still queued, so native loads posted but not yet run are not sent; the
     * handler reference is cleared with the thread so loadNativeAd recreates both.
     */
    private void releaseThreadHandler(){
        if(mHandlerThread!=null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mNativeLoadHandler = null;
        }
    }

    /**
     * Created once and reused by later native loads; getLooper waits until the started thread has
     * prepared its looper, so the handler can be built on it immediately.
     */
    private void initThreadHandler() {
        if(mHandlerThread==null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mNativeLoadHandler = new AdmobLoadHandler(mHandlerThread.getLooper());

        }
    }

    /**
     * Consumes the unit's entry, records it in keptNativeMap, binds its assets into a cached view
     * holder and places that view in parent. The context is the held activity when available, else
     * the parent's own context. Only asset views present in the holder are registered and filled;
     * the icon is set only when the ad has one.
     */
    @Override
    public void showNativeAd(String unitId, ViewGroup parent, int layoutId, IAdShowListener showListener){
        super.showNativeAd(unitId, parent, layoutId,showListener);
        LogUtil.i(TAG, "showNativeAd adUnitId : " + unitId+" parent hashcode : "+parent.hashCode());
        if(!canShow(unitId,showListener,AdType.NATIVE)){
            return;
        }

        Ad ad = adMap.get(unitId);
        adMap.remove(unitId);

        // Recorded before rendering so the ad can be destroyed by destroy or reset even if binding
        // below throws.
        addToKeptAds(unitId,ad);

        UnifiedNativeAd unifiedAd = (UnifiedNativeAd)ad.getAd();

        Context ctx = parent.getContext();
        if(weakRefActivity!=null) {
            if(weakRefActivity.get()!=null){
                ctx = weakRefActivity.get();
            }
        }
        NativeBannerViewHolder adViewHolder = null;
        // Repeated shows into the same container reuse its holder, and the layoutId argument is
        // ignored for it.
        if(mNativeBannerVH.containsKey(parent.hashCode())) {
            adViewHolder = mNativeBannerVH.get(parent.hashCode());
        }
        if(adViewHolder==null){
            adViewHolder = ViewGenerator.generateNativeBannerVH(ctx,layoutId);
            mNativeBannerVH.put(parent.hashCode(),adViewHolder);
        }

        // Detaches the reused ad view from wherever it was shown before so it can be added to
        // parent.
        if(adViewHolder.mUnifiedNativeAdView.getParent() != null){
            ((ViewGroup) adViewHolder.mUnifiedNativeAdView.getParent()).removeAllViews();
        }
        adViewHolder.mMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        if(adViewHolder.mIconImg!=null) {
            if (unifiedAd.getIcon() != null) {
                adViewHolder.mUnifiedNativeAdView.setIconView(adViewHolder.mIconImg);
                adViewHolder.mIconImg.setImageDrawable(unifiedAd.getIcon().getDrawable());
            }
        }
        if(adViewHolder.mTitleTv!=null) {
            adViewHolder.mUnifiedNativeAdView.setHeadlineView(adViewHolder.mTitleTv);
            adViewHolder.mTitleTv.setText(unifiedAd.getHeadline());
        }

        if(adViewHolder.mDescTv!=null) {
            adViewHolder.mUnifiedNativeAdView.setBodyView(adViewHolder.mDescTv);
            adViewHolder.mDescTv.setText(unifiedAd.getBody());
        }
        if(adViewHolder.mActionBtn!=null) {
            adViewHolder.mUnifiedNativeAdView.setCallToActionView(adViewHolder.mActionBtn);
            adViewHolder.mActionBtn.setText(unifiedAd.getCallToAction());
        }

        adViewHolder.mUnifiedNativeAdView.setMediaView(adViewHolder.mMediaView);
        // Called after the asset views are assigned so they are registered with this ad.
        adViewHolder.mUnifiedNativeAdView.setNativeAd(unifiedAd);

        parent.setVisibility(View.VISIBLE);
        parent.removeAllViews();
        parent.addView(adViewHolder.mUnifiedNativeAdView);

        // Routes the AdLoader's impression, click and close events to this listener. A null
        // showListener leaves the previous one in place.
        if(showListener!=null && nativeAdMap!=null&&nativeAdMap.containsKey(unitId)){

            nativeAdMap.put(unitId, new Pair<AdLoader, IAdShowListener>(nativeAdMap.get(unitId).first, showListener));
        }


    }


    /**
     * Consumes the unit's entry and shows the interstitial, replacing the load-time listener.
     * Opening maps to onADShow and clicks to onADClick, while the impression is only logged. On
     * close the listener calls onADClose and then detaches itself, so later events from this
     * InterstitialAd are no longer forwarded.
     */
    @Override
    public void showInterstitialAd(String unitId,IAdShowListener showListener){
        super.showInterstitialAd(unitId,showListener);

        if(!canShow(unitId,showListener,AdType.INTERSTITIAL)){
            return;
        }

        Ad ad = adMap.get(unitId);
        adMap.remove(unitId);

        InterstitialAd interstitialAd = (InterstitialAd)ad.getAd();
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LogUtil.i(TAG,"onAdClosed:"+unitId);
                if(showListener!=null){
                    showListener.onADClose(unitId);
                }
                interstitialAd.setAdListener(null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogUtil.w(TAG,"onAdFailedToLoad when show");
                // destroy clears every map entry for the unit, which at this point may include a
                // newer load of the same unit.
                destroy(unitId);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogUtil.i(TAG,"onAdLeftApplication:"+unitId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.i(TAG,"onAdOpened:"+unitId);
                if(showListener!=null){
                    showListener.onADShow(unitId);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil.w(TAG,"onAdLoaded when show:"+unitId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.i(TAG,"onAdClicked:"+unitId);
                if(showListener!=null){
                    showListener.onADClick(unitId);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtil.i(TAG,"onAdImpression:"+unitId);
            }
        });

        interstitialAd.show();

    }


    /**
     * Destroys every pending, kept native and shown banner ad and clears all caches and the native
     * loaders, then stops the background thread. nativeLoadListenerMap is left untouched; the next
     * loadNativeAd of a unit overwrites its entry. Dropping the loaders makes the next native load
     * build new ones.
     */
    @Override
    public void reset(){
        super.reset();

        for(Ad ad:adMap.values()){
            ad.destroy();
        }
        adMap.clear();
        if(nativeAdMap!=null) {
            nativeAdMap.clear();
        }
        if(keptNativeMap!=null){
            for(List<Ad> ads : keptNativeMap.values()){
                for(Ad ad:ads){
                    ad.destroy();
                }
            }
            keptNativeMap.clear();
        }
        for(Ad ad:showedBannerMap.values()){
            ad.destroy();
        }
        showedBannerMap.clear();
        mNativeBannerVH.clear();
        releaseThreadHandler();

    }

    /**
     * Only the banner currently on screen is destroyed; a loaded but unshown banner for the unit
     * stays in adMap.
     */
    @Override
    public void destroyShowedBanner(String adUnitId){
        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }

    /**
     * Removes the unit from every map. Dropping its AdLoader does not stop a native load already
     * started; when that load returns, no placeholder is found and the newest load listener
     * receives a failure with code 0. A native message still queued for the unit fails its lookup
     * in AdmobLoadHandler instead.
     */
    @Override
    public void destroy(String adUnitId) {
        if (adMap.containsKey(adUnitId)) {
            Ad ad = adMap.get(adUnitId);
            ad.destroy();
            adMap.remove(adUnitId);
        }
        if(nativeAdMap!=null && nativeAdMap.containsKey(adUnitId)){
            nativeAdMap.remove(adUnitId);
        }
        if(keptNativeMap!=null && keptNativeMap.containsKey(adUnitId)){
            for(Ad ad:keptNativeMap.get(adUnitId)){
                ad.destroy();
            }
            keptNativeMap.remove(adUnitId);
        }
        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }

    /**
     * True only when the unit has an entry that reports itself valid. An invalid entry that is not
     * loading is removed and destroyed, but only when mainThread() is true; off the main thread
     * nothing is removed and false is still returned.
     */
    @Override
    public boolean isValid(String adUnitId){
        if(adMap.containsKey(adUnitId)){
            if(adMap.get(adUnitId).isValid()){
                return true;
            }
            // discard an invalid ad that is no longer loading; a shown banner and kept native
            // ads stay
            if((!adMap.get(adUnitId).isLoading())&& mainThread()){
                adMap.remove(adUnitId).destroy();
            }
        }
        return false;
    }

    @Override
    public String getPlatform() {
        return Platform.ADMOB.getName();
    }

    /**
     * The mute applies to the whole MobileAds SDK in this process, not only to this adapter's ads.
     */
    @Override
    public void muteAd(boolean muted) {
        super.muteAd(muted);

        MobileAds.setAppMuted(muted);

    }

    /**
     * Reports the host SDK's version; getPlatformVersion returns the fixed platform string
     * instead.
     */
    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    /**
     * Hashes ANDROID_ID with MD5 and formats the digest as 32 uppercase hex digits. BigInteger(1,
     * ...) treats the digest as positive, and %032X pads with zeros, so a digest whose first byte
     * is zero still gives 32 digits. Returns an empty string when the id is empty or hashing
     * throws. The id's bytes use the platform default charset.
     */
    public static String getAdMobTestDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(TextUtils.isEmpty(androidId)){
            return "";
        }


        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(androidId.getBytes());
            return String.format(Locale.US, "%032X", new BigInteger(1, messageDigest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Converts the display width from pixels to dp and asks the SDK for an anchored adaptive
     * banner of that width. Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp. The
     * held activity must still be alive, since both the display and the size lookup read it.
     */
    private com.google.android.gms.ads.AdSize getAdSizeAdaptive() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = (weakRefActivity.get()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                weakRefActivity.get(), adWidth);
    }


    /**
     * Maps HEIGHT_SMALL to BANNER, HEIGHT_MEDIUM to LEADERBOARD and HEIGHT_LARGE to
     * MEDIUM_RECTANGLE; any other value keeps SMART_BANNER.
     */
    private static com.google.android.gms.ads.AdSize getAdSize(BannerSize bannerSize) {

        com.google.android.gms.ads.AdSize adMobAdSize = com.google.android.gms.ads.AdSize.SMART_BANNER;

        switch (bannerSize) {
            case HEIGHT_SMALL:
                adMobAdSize = com.google.android.gms.ads.AdSize.BANNER;
                break;
            case HEIGHT_MEDIUM:
                adMobAdSize = com.google.android.gms.ads.AdSize.LEADERBOARD;
                break;
            case HEIGHT_LARGE:
                adMobAdSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                break;
            default:
                break;
        }

        return adMobAdSize;
    }

    /**
     * Also hands the listener to the AdmobInnerStats singleton, which receives the paid-event
     * reports from every format's paid listener.
     */
    @Override
    public void setIEventListener(IEventListener iEventListener) {
        super.setIEventListener(iEventListener);
        AdmobInnerStats.getInstance().setmIEventListener(iEventListener);

    }

    /**
     * Forwards the wrap listener to the same AdmobInnerStats singleton.
     */
    @Override
    public void setWrapEventListener(IWrapEventListener iWrapEventListener) {
        super.setWrapEventListener(iWrapEventListener);
        AdmobInnerStats.getInstance().setWrapEventListener(iWrapEventListener);
    }

    @Override
    public String getPlatformVersion() {
        return "19.4.0.36200";
    }



    /**
     * Runs native loads on mHandlerThread's looper, off the caller's thread. Each message names a
     * unit; its AdLoader is looked up at run time, so a unit removed by destroy or reset before
     * the message runs makes the lookup throw. Any throwable is printed and swallowed, so the load
     * listener gets no callback from this path.
     */
    private class AdmobLoadHandler extends Handler {

        AdmobLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String unitId = (String)msg.obj;
                LogUtil.i(TAG, "handleMessage subThread load adUnitId : " + unitId+ " mainThread : "+mainThread());
                AdLoader adLoader = nativeAdMap.get(unitId).first;
                // getAdRequest runs on this background thread, including its update of the
                // process-wide request configuration when not online.
                adLoader.loadAd(getAdRequest());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

}
