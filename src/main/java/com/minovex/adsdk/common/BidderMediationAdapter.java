/*
 * Extends the mediation adapter with bid-based loading and showing of rewarded and interstitial
 * ads. Each load keeps a weak reference to the activity and records the listener and a RequestAd
 * in the shared maps. It then passes the unit and its bid payload to a subclass hook, and a later
 * notifyLoadSuccess moves the result into mCacheMaps. Each show takes the cached ResponseAd out of
 * the cache, so an ad is shown at most once. When no ad is waiting, it reports NoCacheAdToShow
 * through notifyShowError.
 */
package com.minovex.adsdk.common;

import android.app.Activity;

import com.minovex.adsdk.common.util.AdError;

import org.json.JSONObject;

public abstract class BidderMediationAdapter extends MediationAdapter {

    @Override
    public void loadBidderRewardedAd(String unitId, Activity mainActivity, Adapter.IAdLoadListener listener, JSONObject extra) {
        super.loadBidderRewardedAd(unitId, mainActivity, listener, extra);
        checkAndInitWeakRefActivity(mainActivity);
        // The listener is registered before the hook runs, so a load result reported synchronously
        // from inside doLoadBidderRewardedAd still finds it.
        mAdLoadListenerMap.put(unitId, listener);
        mRunningMaps.put(unitId, new RequestAd(unitId, AdType.REWARDED));
        doLoadBidderRewardedAd(unitId, mainActivity, listener, extra);
    }

    @Override
    public void loadBidderInterstitialAd(String unitId, Activity mainActivity, Adapter.IAdLoadListener listener, JSONObject extra) {
        super.loadBidderInterstitialAd(unitId, mainActivity, listener, extra);
        checkAndInitWeakRefActivity(mainActivity);
        mAdLoadListenerMap.put(unitId, listener);
        mRunningMaps.put(unitId, new RequestAd(unitId, AdType.INTERSTITIAL));
        doLoadBidderInterstitialAd(unitId, mainActivity, listener, extra);
    }

    @Override
    public void showBidderRewardedAd(String unitId, IAdShowListener showListener) {
        super.showBidderRewardedAd(unitId, showListener);
        // A null listener leaves any listener registered earlier for this unit in place, and that
        // one receives the show events.
        if (showListener != null) {
            mAdShowListenerMap.put(unitId, showListener);
        }
        // remove rather than get: the ad is consumed here, and once no load is in flight canLoad
        // allows a fresh load for this unit.
        ResponseAd responseAd = mCacheMaps.remove(unitId);
        if (responseAd == null) {
            notifyShowError(unitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        doShowBidRewardedVideoAd(unitId, responseAd);
    }

    @Override
    public void showBidderInterstitialAd(String unitId, IAdShowListener showListener){
        super.showBidderInterstitialAd(unitId, showListener);
        if (showListener != null) {
            mAdShowListenerMap.put(unitId, showListener);
        }
        ResponseAd responseAd = mCacheMaps.remove(unitId);
        if (responseAd == null) {
            notifyShowError(unitId, AdError.AdShowFail.extra("NoCacheAdToShow"));
            return;
        }
        doShowBidInterstitialAd(unitId, responseAd);
    }

      protected abstract void doShowBidRewardedVideoAd(String unitId, ResponseAd responseAd);
      protected abstract void doLoadBidderRewardedAd(String unitId, Activity mainActivity, Adapter.IAdLoadListener listener, JSONObject bidPayload);
      protected  abstract void doLoadBidderInterstitialAd(String unitId, Activity mainActivity, Adapter.IAdLoadListener listener, JSONObject bidPayload);
      protected abstract void doShowBidInterstitialAd(String unitId, ResponseAd responseAd);
}
