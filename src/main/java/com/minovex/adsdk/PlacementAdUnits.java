/*
 * Drives one placement's loads and shows on the main thread. load() resets the round's state and
 * calls loadNext(), which starts one unit with the shared load listener; each success or failure
 * callback calls loadNext() again until the round ends. show() picks the first valid unit, records
 * the full-screen show time and the showing unit id in AdHelper, and gives the unit the shared
 * show listener. That listener's callbacks forward platform names to the app and start a fresh
 * load after a close, a timeout or a show error.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A placement and its ad units in waterfall order (group priority, then unit priority; lower
 * first). A load goes down the waterfall one unit at a time until the top loadUntilTopN units
 * hold a valid ad; a show takes the first valid unit. Results reach the app's IADListener with
 * the unit's platform name. A placement's full-screen shows keep the interval set by
 * MinovexAd.setShowInterval.
 */
public class PlacementAdUnits {
    private static final String TAG = "ADSDK_PlacementAdUnits";

    String placementId;
    AdType adType;
    List<AdUnit> adUnits;
    IADListener placementListener;

    /**
     * Never below 1, because setLoadUntilTopN clamps it. With a value of 2, the walk keeps going
     * until the first two units in waterfall order are both valid.
     */
    private int loadUntilTopN = 1;
    /**
     * Held weakly so a finished activity can be collected; once it is gone, loads fall back to
     * AdHelper's current activity.
     */
    private WeakReference<Activity> loadActivity;
    /**
     * Units already started in this round, so a unit that failed is not retried until load()
     * begins a new round.
     */
    private final Set<AdUnit> triedThisRound = new HashSet<>();
    /**
     * The latest load error of this round, held back from the app until the round ends with
     * nothing valid.
     */
    private AdError lastLoadError;
    /**
     * When this placement last showed a full-screen ad, for the interval between its ads.
     */
    private long lastFullScreenShowTime = -1;

    /**
     * One load listener and one show listener serve all units. Adapters report by unit id, and the
     * handlers map that id back to the unit and its platform name.
     */
    private final Adapter.IAdLoadListener loadListener = new Adapter.IAdLoadListener() {
        @Override
        public void onSuccess(String adUnitId) {
            PlacementAdUnits.this.onSuccess(adUnitId);
        }

        @Override
        public void onError(String adUnitId, AdError error) {
            onLoadError(adUnitId, error);
        }
    };

    private final Adapter.IAdShowListener showListener = new Adapter.IAdShowListener() {
        @Override
        public void onADShow(String adUnitId) {
            PlacementAdUnits.this.onADShow(adUnitId);
        }

        @Override
        public void onADClick(String adUnitId) {
            PlacementAdUnits.this.onADClick(adUnitId);
        }

        @Override
        public void onADClose(String adUnitId) {
            PlacementAdUnits.this.onADClose(adUnitId);
        }

        @Override
        public void onADTimeOut(String adUnitId) {
            PlacementAdUnits.this.onADTimeOut(adUnitId);
        }

        @Override
        public void onRewardedVideoCompleted(String adUnitId) {
            PlacementAdUnits.this.onRewardedVideoCompleted(adUnitId);
        }

        @Override
        public void onError(String adUnitId, AdError error) {
            onShowError(adUnitId, error);
        }
    };

    PlacementAdUnits(AdConfig.PlacementInfo info, List<AdUnit> list) {
        this.placementId = info.placementId;
        this.adType = AdType.fromStr(info.adType);
        this.adUnits = new ArrayList<>(list);
        // Sorts by group priority, then by unit priority, both ascending. For example, units
        // (group 2, priority 0), (1, 5) and (1, 3) end up as (1, 3), (1, 5), (2, 0). The list is a
        // copy, so the caller's list is not reordered.
        Collections.sort(this.adUnits, (a, b) -> a.getmGroupPriority() != b.getmGroupPriority()
                ? Integer.compare(a.getmGroupPriority(), b.getmGroupPriority())
                : Integer.compare(a.getPriority(), b.getPriority()));
    }

    static PlacementAdUnits create(AdConfig.PlacementInfo info, List<AdUnit> list) {
        // Banner placements get the PlacementAdUnitsBanner subclass; every other ad type gets this
        // class.
        if (AdType.fromStr(info.adType) == AdType.BANNER) {
            return new PlacementAdUnitsBanner(info, list);
        }
        return new PlacementAdUnits(info, list);
    }

    void setLoadUntilTopN(int loadUntilTopN) {
        // Zero or negative values become 1, so a round always aims for at least one valid unit.
        this.loadUntilTopN = Math.max(1, loadUntilTopN);
    }

    void setPlacementListener(IADListener listener) {
        this.placementListener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdType getAdType() {
        return adType;
    }

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    AdUnit getAdUnitById(String adUnitId) {
        for (AdUnit adUnit : adUnits) {
            // Returns the first unit with that id in waterfall order. It returns null when none
            // matches, and getPlatformNameByAdUnitId then returns an empty string.
            if (adUnit.getAdUnitId().equals(adUnitId)) {
                return adUnit;
            }
        }
        return null;
    }

    String getPlatformNameByAdUnitId(String adUnitId) {
        AdUnit adUnit = getAdUnitById(adUnitId);
        return adUnit == null ? "" : adUnit.getPlatform().getName();
    }

    boolean haveFbFacebookBidders() {
        for (AdUnit adUnit : adUnits) {
            // Looks only at units on the Facebook platform and asks whether one lists a bidder
            // under Facebook's platform name. The next method does the same check for AppLovin's
            // name.
            if (adUnit.getPlatform() == Platform.FACEBOOK && adUnit.haveBidder(Platform.FACEBOOK.getName())) {
                return true;
            }
        }
        return false;
    }

    boolean haveFbApplovinBidders() {
        for (AdUnit adUnit : adUnits) {
            if (adUnit.getPlatform() == Platform.FACEBOOK && adUnit.haveBidder(Platform.APPLOVIN.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Starts a new round down the waterfall; runs on the main thread.
     */
    public void load(Activity activity) {
        // Calls from other threads are posted to the main thread and return at once, so round
        // state is only touched on the main thread.
        if (!onMainThread()) {
            AdHelper.runOnMT(() -> load(activity));
            return;
        }
        loadActivity = new WeakReference<>(activity);
        triedThisRound.clear();
        lastLoadError = null;
        loadNext();
    }

    /**
     * Loads the next unit of this round unless the top loadUntilTopN units are valid or a unit
     * above is still loading. Tells the app when the round ends without any valid ad.
     */
    private void loadNext() {
        // Walks the units in waterfall order: a valid unit counts toward the target, a loading
        // unit halts the walk so the units below it wait, and a tried unit is skipped. For
        // example, with loadUntilTopN 2 and unit A valid but B unloaded, A counts as 1, B is
        // started and the walk returns. When B succeeds, A and B count as 2 and no further unit is
        // loaded.
        int filled = 0;
        boolean waiting = false;
        for (AdUnit adUnit : adUnits) {
            if (filled >= loadUntilTopN) {
                return;
            }
            if (adUnit.isValid()) {
                filled++;
                continue;
            }
            if (adUnit.isLoading()) {
                return;
            }
            if (triedThisRound.contains(adUnit)) {
                continue;
            }
            triedThisRound.add(adUnit);
            Activity activity = loadActivity == null ? null : loadActivity.get();
            // A true return ends this pass, and the unit's load callback resumes the walk. On
            // false, the walk moves to the next unit, noting whether this one is still loading.
            if (adUnit.load(activity != null ? activity : AdHelper.getInstance().getActivity(), loadListener)) {
                return;
            }
            waiting = waiting || adUnit.isLoading();
        }
        // The app gets at most one onError per round, and only when no unit is valid, none is
        // loading and at least one load failed. Clearing lastLoadError keeps a later pass from
        // reporting the same error again.
        if (filled == 0 && !waiting && lastLoadError != null && placementListener != null) {
            AdError error = lastLoadError;
            lastLoadError = null;
            placementListener.onError("", error);
        }
    }

    /**
     * isLog sends the is-ready event, with isCloseBanner as the user trigger.
     */
    boolean isValid(boolean isLog, boolean isCloseBanner, String position) {
        // The first valid unit in waterfall order decides the answer; this check never starts a
        // load.
        AdUnit adUnit = getValidAdUnit();
        if (isLog) {
            AdsdkEvent.getInstance().adsdk_is_reday(placementId, isCloseBanner, position, adUnit != null,
                    adUnit, new Bundle(), AdHelper.getInstance().sampleChoosed());
        }
        return adUnit != null;
    }

    private AdUnit getValidAdUnit() {
        for (AdUnit adUnit : adUnits) {
            if (adUnit.isValid()) {
                return adUnit;
            }
        }
        return null;
    }

    private boolean fullScreen() {
        return adType == AdType.INTERSTITIAL || adType == AdType.REWARDED || adType == AdType.SPLASH;
    }

    /**
     * Shows the first valid unit, into parent for banner and native. With none, or within the
     * show interval, the app gets onError and a no-show event goes out.
     */
    public void show(ViewGroup parent) {
        if (!onMainThread()) {
            AdHelper.runOnMT(() -> show(parent));
            return;
        }
        if (adUnits == null || adUnits.isEmpty()) {
            noShow(AdError.EmptyAdgoups);
            return;
        }
        // A lastFullScreenShowTime of -1 means nothing has shown yet, so the first show skips this
        // check. For example, with an interval of 30000 ms and a last show at 100000 ms elapsed, a
        // show at 120000 ms is refused, because 20000 < 30000.
        if (fullScreen() && lastFullScreenShowTime != -1
                && SystemClock.elapsedRealtime() - lastFullScreenShowTime < AdHelper.getInstance().getmShowMilliSeconds()) {
            noShow(AdError.AdShowFail.extra("show interval"));
            return;
        }
        if (!innerShow(parent)) {
            noShow(AdError.AdNotAvailable);
            // After the failure is reported, a new round starts, so a later show may find a ready
            // unit.
            load(AdHelper.getInstance().getActivity());
        }
    }

    void innerShow() {
        innerShow(getParent());
    }

    private boolean innerShow(ViewGroup parent) {
        AdUnit adUnit = getValidAdUnit();
        if (adUnit == null) {
            LogUtil.i(TAG, "nothing valid to show: " + placementId);
            return false;
        }
        LogUtil.i(TAG, "show " + placementId + " with " + adUnit.getPlatform().getName() + ":" + adUnit.getAdUnitId());
        // The time is recorded before show is called, so the interval counts from the attempt even
        // if the show later fails.
        willShow(adUnit);
        adUnit.show(parent, showListener);
        // Banner and native units are reported to the app right after show is called; full-screen
        // units wait for the adapter's onADShow.
        if (!fullScreen()) {
            onADShow_callback(adUnit);
            trueshowStatisticForSpecialPlatfrom(adUnit);
        }
        return true;
    }

    private void noShow(AdError error) {
        LogUtil.w(TAG, "no show " + placementId + ": " + error);
        Bundle bundle = new Bundle();
        // Uses the show position registered for this placement in AdHelper, or the placement id
        // when none is set.
        bundle.putString("position", getShowPositionOrPlacement());
        bundle.putString("error_message", error.getErrorMessageForFirebase());
        AdsdkEvent.getInstance().adsdk_no_show_statistic(placementId, bundle);
        if (placementListener != null) {
            placementListener.onError("", error);
        }
    }

    private String getShowPositionOrPlacement() {
        String position = AdHelper.getInstance().getShowPositionMap().get(placementId);
        return position == null ? placementId : position;
    }

    /**
     * Returns null in this class, so innerShow() with no argument shows with no container.
     */
    protected ViewGroup getParent() {
        return null;
    }

    protected void willShow(AdUnit adUnit) {
        if (fullScreen()) {
            lastFullScreenShowTime = SystemClock.elapsedRealtime();
            AdHelper.getInstance().setmShowingAdUnitId(adUnit.getAdUnitId());
        }
    }

    protected void onADShow_callback(AdUnit adUnit) {
        if (adUnit != null && placementListener != null) {
            placementListener.onADShow(adUnit.getPlatform().getName());
        }
    }

    /**
     * Does nothing in this class; innerShow calls it after each banner or native show.
     */
    protected void trueshowStatisticForSpecialPlatfrom(AdUnit adUnit) {
    }

    public void onSuccess(String adUnitId) {
        if (placementListener != null) {
            placementListener.onSuccess(getPlatformNameByAdUnitId(adUnitId));
        }
        // Continues the round. With loadUntilTopN above 1, the app may hear onSuccess several
        // times in one round, once for each unit that loads.
        loadNext();
    }

    private void onLoadError(String adUnitId, AdError error) {
        LogUtil.w(TAG, "load error " + placementId + " " + adUnitId + ": " + error);
        // The error is only stored here; loadNext decides whether the round has ended and whether
        // the app should hear of it.
        lastLoadError = error;
        loadNext();
    }

    /**
     * A true show: the event goes out here (bidding units report theirs through the bidder
     * listener); the app hears of full-screen shows here and of banner and native shows when
     * they are put in their container.
     */
    public void onADShow(String adUnitId) {
        AdUnit adUnit = getAdUnitById(adUnitId);
        if (adUnit == null) {
            return;
        }
        if (!(adUnit.haveBidders() && adUnit.getPlatform() == Platform.FACEBOOK)) {
            AdsdkEvent.getInstance().sendTrueShowRTEvent(adUnit);
        }
        if (fullScreen()) {
            onADShow_callback(adUnit);
        }
    }

    public void onADClick(String adUnitId) {
        AdsdkEvent.getInstance().sendClickEventRTEvent(getAdUnitById(adUnitId));
        if (placementListener != null) {
            placementListener.onADClick(getPlatformNameByAdUnitId(adUnitId));
        }
    }

    /**
     * After a close the placement loads again.
     */
    public void onADClose(String adUnitId) {
        AdsdkEvent.getInstance().sendCloseEventRTEvent(getAdUnitById(adUnitId));
        // Clears the showing unit id that willShow set, for full-screen placements only.
        if (fullScreen()) {
            AdHelper.getInstance().setmShowingAdUnitId("");
        }
        if (placementListener != null) {
            placementListener.onADClose(getPlatformNameByAdUnitId(adUnitId));
        }
        // The new round uses AdHelper's current activity, not the one kept from the last load.
        load(AdHelper.getInstance().getActivity());
    }

    public void onADTimeOut(String adUnitId) {
        if (placementListener != null) {
            placementListener.onADTimeOut(getPlatformNameByAdUnitId(adUnitId));
        }
        // A timeout also starts a new round from the top of the waterfall.
        load(AdHelper.getInstance().getActivity());
    }

    public void onRewardedVideoCompleted(String adUnitId) {
        AdsdkEvent.getInstance().rewardCompletedUpload(getAdUnitById(adUnitId), "adsdk_reward_completed",
                AdHelper.getInstance().sampleChoosed());
        if (placementListener != null) {
            placementListener.onRewardedVideoCompleted(getPlatformNameByAdUnitId(adUnitId));
        }
    }

    private void onShowError(String adUnitId, AdError error) {
        LogUtil.w(TAG, "show error " + placementId + " " + adUnitId + ": " + error);
        if (fullScreen()) {
            AdHelper.getInstance().setmShowingAdUnitId("");
        }
        if (placementListener != null) {
            // Here the app hears the failing unit's platform name, unlike the round-end load
            // error, which carries an empty name; a new round then starts.
            placementListener.onError(getPlatformNameByAdUnitId(adUnitId), error);
        }
        load(AdHelper.getInstance().getActivity());
    }

    /**
     * Stops this placement's ads (banner placements also stop refreshing and hide).
     */
    public void close() {
        LogUtil.i(TAG, "close " + placementId);
        // In this class, close only logs and clears AdHelper's showing unit id; it neither cancels
        // loads nor destroys units.
        AdHelper.getInstance().setmShowingAdUnitId("");
    }

    void destroy() {
        // Destroys every unit but keeps the list, so units can still be found by id afterwards.
        for (AdUnit adUnit : adUnits) {
            adUnit.destroy();
        }
    }
}
