/*
 * Base class for ad-network adapters that keeps per-unit state in shared maps and leaves network
 * calls to subclass hooks. A load records the listener and a RequestAd, then calls a doLoad hook.
 * notifyLoadSuccess turns the request into a cached ResponseAd, while notifyLoadError just drops
 * it. A show registers the show listener, takes the ad out of the cache and calls a doShow hook.
 * Banners and natives then stay in mShowedAdMap until replaced or destroyed. doDestroy defers
 * destruction to an idle main thread, and LifecycleManager callbacks release ads shown in a
 * destroyed activity.
 */
package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;

import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MediationAdapter extends Adapter implements SimpleLifecycleListener {
    private static final String TAG = "ADSDK_Adapter.Mediation";

    public boolean mInitStatus = false;
    /**
     * Units with a load in flight; canLoad refuses a second load for a unit while its key is here.
     */
    public Map<String, RequestAd> mRunningMaps = new HashMap<>();
    /**
     * Loaded ads waiting to be shown, at most one per unit; doAdLoaded fills it and the show
     * methods consume it.
     */
    public Map<String, ResponseAd> mCacheMaps = new HashMap<>();
    public Map<String, IAdShowListener> mAdShowListenerMap = new HashMap<>();
    public Map<String, IAdLoadListener> mAdLoadListenerMap = new HashMap<>();
    /**
     * Banner and native ads currently on screen, per unit; the previous one is destroyed when a
     * new one is shown for the same unit.
     */
    public Map<String, ResponseAd> mShowedAdMap = new HashMap<>();
    public WeakReference<Activity> mWeakRefActivity;
    /**
     * Static, so every adapter shares one Handler on the main looper for deferred destruction.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());



    /**
     * Maps the Context of each show container to the units shown in it, so onActivityDestroyed can
     * find what to release.
     */
    public Map<Context, Set<String>> mCxtShowedUnitIdMap = new HashMap<>();

    public MediationAdapter() {
    }

    @Override
    public void init(Application application, String appId, IInitListener listener, Map<String, Object> configs) {
        super.init(application, appId, listener, configs);
        // Registration here pairs with removal in reset; without it onActivityDestroyed is never
        // called for this adapter.
        LifecycleManager.getInstance().addLifecycleListener(this);
    }

    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        if (mRunningMaps.containsKey(adUnitId)) {
            return false;
        }

        if (mCacheMaps.containsKey(adUnitId)) {
            return !isValid(adUnitId);
        }

        return true;
    }

    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, mainActivity, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        // The listener goes in first so a synchronous result from the doLoad hook reaches it; a
        // second load for the same unit overwrites the earlier listener.
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.REWARDED));
        LogUtil.w(TAG, "loadRewardedVideoAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadRewardedVideoAd(adUnitId, mainActivity, loadListener);
    }

    @Override
    public void loadSplashAd(String adUnitId, Activity mainActivity, AdSize adSize, IAdLoadListener loadListener) {
        super.loadSplashAd(adUnitId, mainActivity, adSize, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.SPLASH));
        LogUtil.w(TAG, "loadSplashAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadSplashAd(adUnitId, mainActivity, adSize, loadListener);
    }

    @Override
    public void loadOfferwallAd(String adUnitId, Activity mainActivity, AdSize adSize, IAdLoadListener loadListener) {
        super.loadOfferwallAd(adUnitId, mainActivity, adSize, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.OFFERWALL));
        LogUtil.w(TAG, "loadOfferwallAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadOfferwallAd(adUnitId, mainActivity, adSize, loadListener);
    }

    @Override
    public void loadBannerAd(String adUnitId, Activity mainActivity, BannerSize bannerSize, IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, mainActivity, bannerSize, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.BANNER));
        LogUtil.w(TAG, "loadBannerAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadBannerAd(adUnitId, mainActivity, bannerSize, loadListener);
    }

    @Override
    public void loadNativeAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener) {
        super.loadNativeAd(adUnitId, mainActivity, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.NATIVE));
        LogUtil.w(TAG, "loadNativeAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadNativeAd(adUnitId, mainActivity, loadListener);
    }

    @Override
    public void loadInterstitialAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, mainActivity, loadListener);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(adUnitId, loadListener);
        mRunningMaps.put(adUnitId, new RequestAd(adUnitId, AdType.INTERSTITIAL));
        LogUtil.w(TAG, "loadInterstitialAd adUnitId : " + adUnitId + "  platform :" + getPlatform());
        doLoadInterstitialAd(adUnitId, mainActivity, loadListener);
    }

    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);
        // A null listener keeps whichever listener was registered before for this unit, and that
        // one gets the error or show events.
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        // remove consumes the cached ad, so the same response is never shown twice and the unit
        // becomes loadable again.
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        doShowRewardedVideoAd(adUnitId, responseAd);
    }

    @Override
    public void showSplashAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        super.showSplashAd(adUnitId, container, showListener);
        LogUtil.i(TAG, "showSplashAd showListener " + (showListener != null));
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        // Splash ads are recorded against their container's Context but not put in mShowedAdMap,
        // so on activity destruction only their show listener is dropped.
        if (container != null) {
            recordCtx(container.getContext(), adUnitId);
        }
        doShowSplashAd(adUnitId, responseAd, container);
    }

    @Override
    public void showOfferwallAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        super.showOfferwallAd(adUnitId, container, showListener);
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        doShowOfferwallAd(adUnitId, responseAd, container);
    }

    @Override
    public void showBannerAd(String adUnitId, ViewGroup container, IAdShowListener showListener) {
        super.showBannerAd(adUnitId, container, showListener);
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        // The previously shown ad is taken out before showing and destroyed only after
        // doShowBannerAd has run, so the old banner stays until the new one is handed over.
        // doDestroy further defers it to an idle main thread.
        ResponseAd origin = mShowedAdMap.remove(adUnitId);
        doShowBannerAd(adUnitId, responseAd, container);
        mShowedAdMap.put(adUnitId, responseAd);
        if (container != null) {
            recordCtx(container.getContext(), adUnitId);
        }
        doDestroy(origin);
    }

    /**
     * Adds the unit to the Context's set, creating the set on first use; adding a unit already
     * present changes nothing because the set ignores duplicates.
     */
    private void recordCtx(Context context, String adUnitId) {
        Set<String> adUnitIds = mCxtShowedUnitIdMap.get(context);
        if (adUnitIds == null) {
            adUnitIds = new HashSet<>();
        }
        adUnitIds.add(adUnitId);
        mCxtShowedUnitIdMap.put(context, adUnitIds);
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup container, int layoutId, IAdShowListener showListener) {
        super.showNativeAd(adUnitId, container, layoutId, showListener);
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        // Same replace-then-destroy order as showBannerAd: the earlier native ad for this unit is
        // released after the new one is shown.
        ResponseAd origin = mShowedAdMap.remove(adUnitId);
        doShowNativeAd(adUnitId, responseAd, container, layoutId);
        mShowedAdMap.put(adUnitId, responseAd);
        if (container != null) {
            recordCtx(container.getContext(), adUnitId);
        }
        doDestroy(origin);
    }

    @Override
    public void showInterstitialAd(String adUnitId, IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if (showListener != null) {
            mAdShowListenerMap.put(adUnitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd == null) {
            notifyShowError(adUnitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        doShowInterstitialAd(adUnitId, responseAd);
    }

    @Override
    public void reset() {
        // Ads from both maps are queued for destruction before the maps are cleared; each posted
        // task holds its own reference, so clearing right after does not cancel them.
        super.reset();
        mRunningMaps.clear();
        mAdShowListenerMap.clear();
        mAdLoadListenerMap.clear();

        for (ResponseAd responseAd : mCacheMaps.values()) {
            doDestroy(responseAd);
        }

        for (ResponseAd responseAd : mShowedAdMap.values()) {
            doDestroy(responseAd);
        }
        mCacheMaps.clear();
        mShowedAdMap.clear();

        // After a reset this adapter no longer reacts to destroyed activities until init registers
        // it again.
        LifecycleManager.getInstance().removeLifecycleListener(this);
    }

    @Override
    public void destroy(String adUnitId) {
        super.destroy(adUnitId);
        mRunningMaps.remove(adUnitId);
        // A cached but never shown ad is destroyed immediately through the abstract
        // destroy(ResponseAd), while the shown banner or native goes through the deferred path in
        // destroyShowedBanner.
        ResponseAd responseAd = mCacheMaps.remove(adUnitId);
        if (responseAd != null) {
            destroy(responseAd);
        }
        destroyShowedBanner(adUnitId);
    }

    @Override
    public void destroyShowedBanner(String adUnitId) {
        super.destroyShowedBanner(adUnitId);
        // Also covers native ads, since they share mShowedAdMap; with nothing shown for the unit,
        // doDestroy receives null and returns.
        ResponseAd origin = mShowedAdMap.remove(adUnitId);
        doDestroy(origin);
    }

    @Override
    public void setMainActivity(Activity activity) {
        super.setMainActivity(activity);
        checkAndInitWeakRefActivity(activity);
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtil.w(TAG, "onActivityDestroyed onActivityDestroyed : " + activity.getLocalClassName());
        // The map is keyed by the container's Context, so only units shown into a container whose
        // Context is this very Activity object are found here.
        Set<String> adUnitIds = mCxtShowedUnitIdMap.remove(activity);

        if (adUnitIds == null) {
            return;
        }

        for (String adUnitId : adUnitIds) {
            LogUtil.w(TAG, "onActivityDestroyed destory : " + adUnitId);
            // Dropping the show listener means later notify calls for this unit find no listener
            // to call.
            mAdShowListenerMap.remove(adUnitId);
            ResponseAd origin = mShowedAdMap.remove(adUnitId);
            doDestroy(origin);
        }

        // The weak reference is cleared only when it points at the destroyed activity; a reference
        // to another activity is kept.
        if (mWeakRefActivity != null && mWeakRefActivity.get() != null) {
            if (activity == mWeakRefActivity.get()) {
                mWeakRefActivity = null;
            }
        }
    }

    public Activity getCurActiviy() {
        // Prefers the newest live activity tracked by LifecycleManager and falls back to the weak
        // reference from the last load or setMainActivity; it may still return null.
        Activity activity = LifecycleManager.getInstance().getCurrentValidActivity();
        if (activity == null) {
            if (mWeakRefActivity != null && mWeakRefActivity.get() != null) {
                activity = mWeakRefActivity.get();
            }
        }
        return activity;
    }

    public Context getApplicationCtx() {
        return LifecycleManager.getInstance().getApplication();
    }

    /**
     * Default for networks without offerwalls: notifyLoadError also removes the mRunningMaps entry
     * that loadOfferwallAd added, so the unit is not left blocked in canLoad.
     */
    public void doLoadOfferwallAd(String adUnitId, Activity mainActivity, AdSize adSize, IAdLoadListener loadListener) {
        // not supported by default
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);
    }

    protected void doShowOfferwallAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        // not supported by default
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    /**
     * Destroys the ad on the main thread once its message queue is idle.
     */
    private void doDestroy(final ResponseAd responseAd) {
        if (responseAd == null) {
            return;
        }

        // The post moves the work to the main thread, where Looper.myQueue() is the main queue.
        // The idle handler then runs destroy only once pending messages are handled, and returning
        // false removes it after one run. Exceptions from destroy are printed, not propagated.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        try {
                            destroy(responseAd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        });
    }

    public abstract void doLoadRewardedVideoAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener);

    public abstract void doLoadSplashAd(String adUnitId, Activity mainActivity, AdSize adSize, IAdLoadListener loadListener);

    public abstract void doLoadBannerAd(String adUnitId, Activity mainActivity, BannerSize bannerSize, IAdLoadListener loadListener);

    public abstract void doLoadNativeAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener);

    public abstract void doLoadInterstitialAd(String adUnitId, Activity mainActivity, IAdLoadListener loadListener);

    //** use weak ref rather than a strong ref **//
    protected boolean checkAndInitWeakRefActivity(Activity activity) {
        // Keeps the reference and returns false when the same, not-finishing activity is already
        // held. A different or finishing activity replaces it and returns true, while null leaves
        // the old reference and returns false.
        if (activity != null && mWeakRefActivity != null && mWeakRefActivity.get() == activity && !mWeakRefActivity.get().isFinishing()) {
            return false;
        }

        if (activity != null) {
            mWeakRefActivity = new WeakReference<>(activity);
            LogUtil.i(TAG, "checkAndInitWeakRefActivity() " + activity);
            return true;
        }
        return false;
    }

    protected abstract void doShowSplashAd(String adUnitId, ResponseAd responseAd, ViewGroup container);

    protected abstract void doShowBannerAd(String adUnitId, ResponseAd responseAd, ViewGroup container);

    protected abstract void doShowNativeAd(String adUnitId, ResponseAd responseAd, ViewGroup containerGroup, int layoutId);

    protected abstract void doShowInterstitialAd(String adUnitId, ResponseAd responseAd);

    protected abstract void doShowRewardedVideoAd(String adUnitId, ResponseAd responseAd);

    public abstract void destroy(ResponseAd responseAd);

    /**
     * Click, show and reward-completed callbacks leave the listener registered so later events of
     * the same show reach it; close, timeout and show-error remove it, ending the show.
     */
    public void notifyAdClick(String adUnitId) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.get(adUnitId).onADClick(adUnitId);
        }
    }

    public void notifyAdShow(String adUnitId) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.get(adUnitId).onADShow(adUnitId);
        }
    }

    public void notifyAdClose(String adUnitId) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.remove(adUnitId).onADClose(adUnitId);
        }
    }

    public void notifyAdTimeout(String adUnitId) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.remove(adUnitId).onADTimeOut(adUnitId);
        }
    }

    public void notifyRewardedVideoCompleted(String adUnitId) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.get(adUnitId).onRewardedVideoCompleted(adUnitId);
        }
    }

    public void notifyShowError(String adUnitId, AdError error) {
        if (mAdShowListenerMap.containsKey(adUnitId)) {
            mAdShowListenerMap.remove(adUnitId).onError(adUnitId, error);
        }
    }

    public void notifyLoadSuccess(String adUnitId, Object object) {
        // The cache is filled before the listener is told, so a show called from onSuccess finds
        // the ad. The load listener is removed, so it hears at most one result per load.
        doAdLoaded(adUnitId, object);
        if (mAdLoadListenerMap.containsKey(adUnitId)) {
            mAdLoadListenerMap.remove(adUnitId).onSuccess(adUnitId);
        }
    }

    public void notifyLoadError(String adUnitId, AdError error) {
        // Clearing the running entry first lets canLoad accept a retry, even one started from
        // inside onError.
        doAdError(adUnitId);
        if (mAdLoadListenerMap.containsKey(adUnitId)) {
            mAdLoadListenerMap.remove(adUnitId).onError(adUnitId, error);
        }
    }

    protected void doAdLoaded(String adUnitId, Object object) {
        // requestAd is null when no load was recorded for this unit; the ResponseAd is built
        // regardless.
        RequestAd requestAd = mRunningMaps.remove(adUnitId);
        ResponseAd responseAd = new ResponseAd(requestAd, object);
        // Example: the cache holds ad A for "u1" and a load returns B, so B is cached and A is
        // destroyed on the idle main thread. If the load returned A itself again, nothing is
        // destroyed.
        ResponseAd stale = mCacheMaps.put(adUnitId, responseAd);
        // A stale cached ad replaced by this load is released, unless the load reused its object.
        if (stale != null && stale.getAd() != object) {
            doDestroy(stale);
        }
    }

    protected void doAdError(String adUnitId) {
        // Only the in-flight marker is dropped; any previously cached ad for the unit stays in
        // mCacheMaps.
        mRunningMaps.remove(adUnitId);
    }
}
