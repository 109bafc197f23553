/*
 * Everything this class needs from outside comes through the AdHelper singleton, which supplies
 * the platform's adapter and the fail settings, and through AdsdkEvent, which receives the
 * reports. load checks the timeout and the fail wait, then a new UnitLoadListener marks the unit
 * loading and requestAdapter picks the adapter call by ad type and by whether the unit bids. The
 * adapter's answer returns through that listener, which updates the fail streak and counters
 * before telling the caller. show wraps the caller's listener to count shows. Whether an ad is
 * held is asked of the adapter each time, never kept here.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IBidderLoadListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad unit of a network in a placement. It loads and shows through its platform's adapter,
 * reports request, fill and error events, counts true shows (for LTV), retries once on no fill
 * when the config allows it, and after failCount failures in a row waits failWaitPeriod seconds
 * before loading again.
 */
public class AdUnit {
    private static final String TAG = "ADSDK_AdUnit";
    /**
     * A load with no answer for this long no longer blocks the waterfall.
     */
    static final long LOAD_TIMEOUT_MILLIS = 60 * 1000L;

    private final AdType adType;
    private final String placementId;
    private final String adUnitId;
    /**
     * Only the platform is kept, not its adapter. Every load, show, validity check and destroy
     * looks the adapter up again through AdHelper, so a missing adapter is found at call time.
     */
    private final Platform platform;
    private final int priority;

    /**
     * setPrice sets it from the config price; because it is public, code outside this class can
     * overwrite it, and this class never reads it.
     */
    public double ecpm;
    public double cpc;
    /**
     * Raised on every shown ad and, unlike showCount, never reset by takeStatistic, so it counts
     * every show since the unit was made.
     */
    public int true_show_statistic;
    /**
     * Taken from the winning bid's price in bidderLoadSuccess. A token without a price keeps the
     * old value, so this is 0.0 until the first win that has one.
     */
    public double facebook_bidding_ltv_ecpm;

    private double price;
    private String customGroupName;
    /**
     * When true, a no-fill error is retried once per load instead of being reported; see
     * UnitLoadListener.onError.
     */
    private boolean mRetryWhenNoFill;
    /**
     * This is 1 for a unit whose setter is never called.
     */
    private int mGroupPriority = 1;
    /**
     * When null or empty, the unit never takes the bidding path; see haveBidders and biddingUnit.
     */
    private JSONArray bidders;
    private double fill_rate;
    private int countDown;

    /**
     * Set when a request goes to the adapter, and cleared by its answer, by fail or by destroy.
     * isLoading also treats a load as over after LOAD_TIMEOUT_MILLIS.
     */
    private boolean loading;
    /**
     * The elapsed-realtime ms at which the last request started. It is the base for the timeout,
     * the fill time and the bidding fill time.
     */
    private long loadStartTime;
    /**
     * Failures since the last fill. onSuccess zeroes it, so only an unbroken run of failures can
     * trigger the wait in canRequest.
     */
    private int failInRow;
    private long lastFailTime;
    /**
     * These three counters are emptied by takeStatistic.
     */
    private int requestCount;
    private int fillCount;
    private int showCount;

    AdUnit(AdType adType, String placementId, String adUnitId, Platform platform, int priority) {
        this.adType = adType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.platform = platform;
        this.priority = priority;
    }

    /**
     * Null for an empty id; banner and native units are AdUnitBanner.
     */
    static AdUnit getAdUnit(AdType type, String placementId, String adUnitId, Platform platform, int priority, AdConfig config, AdConfig.PlacementInfo info) {
        // A null type or one whose valid() is false also gives null, before any object is made.
        if (TextUtils.isEmpty(adUnitId) || type == null || !type.valid()) {
            return null;
        }
        if (type == AdType.BANNER || type == AdType.NATIVE) {
            return new AdUnitBanner(type, placementId, adUnitId, platform, priority);
        }
        return new AdUnit(type, placementId, adUnitId, platform, priority);
    }

    /**
     * The config's price is the unit's eCPM until a real-time price comes.
     */
    void setPrice(double price) {
        this.price = price;
        this.ecpm = price;
    }

    void setCustomGroupName(String customGroupName) {
        this.customGroupName = customGroupName;
    }

    String getCustomGroupName() {
        return customGroupName;
    }

    void setmRetryWhenNoFill(boolean retryWhenNoFill) {
        this.mRetryWhenNoFill = retryWhenNoFill;
    }

    void setmGroupPriority(int groupPriority) {
        this.mGroupPriority = groupPriority;
    }

    int getmGroupPriority() {
        return mGroupPriority;
    }

    void setBidders(JSONArray bidders) {
        this.bidders = bidders;
    }

    void setFill_rate(double fill_rate) {
        this.fill_rate = fill_rate;
    }

    void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public boolean haveBidders() {
        return bidders != null && bidders.length() > 0;
    }

    boolean haveBidder(String name) {
        if (bidders == null) {
            return false;
        }
        for (int i = 0; i < bidders.length(); i++) {
            // Matching ignores case, and optString reads a non-string entry as its text; for
            // example, the entry "ABC" matches the name "abc".
            if (name.equalsIgnoreCase(bidders.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public Platform getPlatform() {
        return platform;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getPriority() {
        return priority;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The id without a "platform:" prefix, if it has one.
     */
    public String getAdUnitIdNoPlatform() {
        // For example, if the platform's name is p, the id "p:123" gives "123" and "123" comes
        // back as it is. Only the exact prefix, case included, is removed.
        String prefix = platform.getName() + ":";
        return adUnitId.startsWith(prefix) ? adUnitId.substring(prefix.length()) : adUnitId;
    }

    public String getShowPosition() {
        // The map is keyed by placement id; a placement with no entry gives null.
        return AdHelper.getInstance().getShowPositionMap().get(placementId);
    }

    private boolean biddingUnit() {
        // Only a FACEBOOK unit that has bidders and is interstitial or rewarded uses the bidder
        // load and show calls; every other unit uses the plain adapter calls.
        return haveBidders() && platform == Platform.FACEBOOK
                && (adType == AdType.INTERSTITIAL || adType == AdType.REWARDED);
    }

    boolean isLoading() {
        // For example, a load started 61 s ago with no answer reads as not loading, so load may
        // start a new one.
        return loading && SystemClock.elapsedRealtime() - loadStartTime < LOAD_TIMEOUT_MILLIS;
    }

    boolean isValid() {
        Adapter adapter = AdHelper.getInstance().getAdapterByPlatform(platform);
        // A missing adapter counts as holding no ad.
        return adapter != null && adapter.isValid(adUnitId);
    }

    /**
     * False while waiting out failWaitPeriod after failCount failures in a row, or when the
     * MoPub load cap of the config is used up.
     */
    boolean canRequest() {
        int failCount = AdHelper.getInstance().getFailCount(platform.getName());
        // For example, with failCount 3 and failWaitPeriod 300, requests are refused for 300000 ms
        // of elapsed realtime after the third failure in a row, then allowed again. A failCount of
        // 0 or less never blocks.
        if (failCount > 0 && failInRow >= failCount) {
            long waitMillis = AdHelper.getInstance().getFailWaitPeriodByPlatform(platform.getName()) * 1000L;
            if (SystemClock.elapsedRealtime() - lastFailTime < waitMillis) {
                return false;
            }
        }
        // A MOPUB unit is also refused once the started loads (mopubHaveLoadedTimes) reach
        // mopubServerLoadTimes, unless that cap is -1. A cap of 5 allows loads while the count is
        // 0 to 4.
        return platform != Platform.MOPUB || AdHelper.mopubServerLoadTimes == -1
                || AdHelper.mopubHaveLoadedTimes < AdHelper.mopubServerLoadTimes;
    }

    /**
     * Starts a load that reports to listener, and says whether one was started. An adapter that
     * refuses (a load running or a valid ad held) starts none.
     */
    boolean load(Activity activity, Adapter.IAdLoadListener listener) {
        // The timeout and fail-wait checks come first, so a refused load sends no request event.
        if (isLoading() || !canRequest()) {
            return false;
        }
        Adapter adapter = AdHelper.getInstance().getAdapterByPlatform(platform);
        // The request event and requestCount are recorded before the adapter is checked, so they
        // include attempts without an adapter.
        AdsdkEvent.getInstance().adsdk_request(this);
        requestCount++;
        if (adapter == null) {
            LogUtil.e(TAG, "no adapter for " + platform.getName());
            // loading stays false on this path. The failure reaches listener synchronously, before
            // load returns true, and raises the fail streak like any other failure.
            loadStartTime = SystemClock.elapsedRealtime();
            new UnitLoadListener(listener, adapter, activity).fail(AdError.AdNotAvailable.extra(platform.getName()));
            return true;
        }
        UnitLoadListener unitListener = new UnitLoadListener(listener, adapter, activity);
        // The adapter gets the unit's listener up front. When it refuses, no request goes out and
        // nothing marks the unit loading.
        if (!adapter.canLoad(adUnitId, unitListener)) {
            return false;
        }
        if (platform == Platform.MOPUB) {
            // Counted only once the adapter accepts; this is the count the cap in canRequest
            // compares against.
            AdHelper.mopubHaveLoadedTimes++;
        }
        // request sets loading and the start time before calling the adapter, so an answer
        // delivered during that call already passes the listener's loading check.
        unitListener.request();
        return true;
    }

    private void requestAdapter(Adapter adapter, Activity activity, Adapter.IAdLoadListener l) {
        AdHelper helper = AdHelper.getInstance();
        switch (adType) {
            case INTERSTITIAL:
                if (biddingUnit()) {
                    // The bidder listener is set on the adapter before the bidder load starts, so
                    // a result reported during the load call finds it.
                    adapter.setBidderLoadListener(adUnitId, bidderListener);
                    adapter.loadBidderInterstitialAd(adUnitId, activity, l, bidderConfig());
                } else {
                    adapter.loadInterstitialAd(adUnitId, activity, l);
                }
                break;
            case REWARDED:
                if (biddingUnit()) {
                    adapter.setBidderLoadListener(adUnitId, bidderListener);
                    adapter.loadBidderRewardedAd(adUnitId, activity, l, bidderConfig());
                } else {
                    adapter.loadRewardedVideoAd(adUnitId, activity, l);
                }
                break;
            case BANNER:
                // Banner sizes come from AdHelper per placement; splash and offerwall units use
                // getAdSize instead.
                adapter.loadBannerAd(adUnitId, activity, helper.getBannerSize(placementId), l);
                break;
            case NATIVE:
                adapter.loadNativeAd(adUnitId, activity, l);
                break;
            case SPLASH:
                adapter.loadSplashAd(adUnitId, activity, helper.getAdSize(placementId), l);
                break;
            case OFFERWALL:
                adapter.loadOfferwallAd(adUnitId, activity, helper.getAdSize(placementId), l);
                break;
            default:
                // Any other type answers through the listener with AdTypeNotSupport, so it takes
                // the same onError path as an adapter failure.
                l.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    private JSONObject bidderConfig() {
        // The object carries the unit id, the placement id and the bidder list under the keys the
        // bidder interface names. A put that fails is logged, and the partly filled object is
        // still returned.
        JSONObject config = new JSONObject();
        try {
            config.put(IBidderLoadListener.ADUNITID, adUnitId);
            config.put(IBidderLoadListener.PLACEMENT, placementId);
            config.put("bidders", bidders);
        } catch (Exception e) {
            LogUtil.e(TAG, "bidderConfig fail", e);
        }
        return config;
    }

    /**
     * Bidding results: the winning price becomes this unit's LTV eCPM, and the fill and show go
     * to the bidding events.
     */
    private final IBidderLoadListener bidderListener = new IBidderLoadListener() {
        @Override
        public void bidderLoadSuccess(JSONObject token) {
            facebook_bidding_ltv_ecpm = token.optDouble(ECPM, facebook_bidding_ltv_ecpm);
            // The fill time is in seconds from the last request start; for example, 2500 ms gives
            // 2.5f before AdsdkEvent's formatter turns it into text.
            AdsdkEvent.getInstance().adsdk_bidding_fill(AdUnit.this,
                    AdsdkEvent.getDf().format((SystemClock.elapsedRealtime() - loadStartTime) / 1000f),
                    token.optString(WINBIDDER, ""), token.optString(ECPM, ""), placementId);
        }

        @Override
        public void bidderTokenLoadSuccess(JSONObject token) {
            LogUtil.i(TAG, "bidder token " + adUnitId);
        }

        @Override
        public void biddershow(JSONObject bidInfo) {
            AdsdkEvent.getInstance().sendBiddingTrueShowRTEvent(AdUnit.this,
                    bidInfo.optString(WINBIDDER, ""), bidInfo.optString(ECPM, ""), placementId);
        }
    };

    /**
     * Shows the loaded ad; container is used by banner, native, splash and offerwall units.
     */
    void show(ViewGroup container, Adapter.IAdShowListener listener) {
        Adapter adapter = AdHelper.getInstance().getAdapterByPlatform(platform);
        // Without an adapter the caller hears an error at once, and nothing is shown.
        if (adapter == null) {
            listener.onError(adUnitId, AdError.AdNotAvailable.extra(platform.getName()));
            return;
        }
        Adapter.IAdShowListener l = new Adapter.IAdShowListener() {
            @Override
            public void onADShow(String id) {
                // Both show counters go up before the caller hears of the show.
                true_show_statistic++;
                showCount++;
                listener.onADShow(id);
            }

            @Override
            public void onADClick(String id) {
                listener.onADClick(id);
            }

            @Override
            public void onADClose(String id) {
                listener.onADClose(id);
            }

            @Override
            public void onADTimeOut(String id) {
                listener.onADTimeOut(id);
            }

            @Override
            public void onRewardedVideoCompleted(String id) {
                listener.onRewardedVideoCompleted(id);
            }

            @Override
            public void onError(String id, AdError error) {
                listener.onError(id, error);
            }
        };
        switch (adType) {
            case INTERSTITIAL:
                if (biddingUnit()) {
                    adapter.showBidderInterstitialAd(adUnitId, l);
                } else {
                    adapter.showInterstitialAd(adUnitId, l);
                }
                break;
            case REWARDED:
                if (biddingUnit()) {
                    adapter.showBidderRewardedAd(adUnitId, l);
                } else {
                    adapter.showRewardedVideoAd(adUnitId, l);
                }
                break;
            case BANNER:
                adapter.showBannerAd(adUnitId, container, l);
                break;
            case NATIVE:
                // Native ads use a layout that AdHelper chooses for this placement and platform.
                adapter.showNativeAd(adUnitId, container, AdHelper.getInstance().getLayoutResId(placementId, platform.getName()), l);
                break;
            case SPLASH:
                View splashView = AdHelper.getInstance().getSplashView(placementId);
                // The splash ad goes into the placement's registered splash view when that is a
                // ViewGroup, otherwise into the given container.
                adapter.showSplashAd(adUnitId, splashView instanceof ViewGroup ? (ViewGroup) splashView : container, l);
                break;
            case OFFERWALL:
                adapter.showOfferwallAd(adUnitId, container, l);
                break;
            default:
                // Like the load switch, an unsupported type is reported as AdTypeNotSupport
                // through the same listener.
                l.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    void destroy() {
        // Asks the adapter to drop the unit's ad and clears loading, so a later load is not held
        // back by the timeout window.
        Adapter adapter = AdHelper.getInstance().getAdapterByPlatform(platform);
        if (adapter != null) {
            adapter.destroy(adUnitId);
        }
        loading = false;
    }

    /**
     * The request, fill and show counts since the last call, which zeroes them.
     */
    int[] takeStatistic() {
        // For example, 5 requests, 3 fills and 2 shows give {5, 3, 2}, and the next call gives {0,
        // 0, 0} if nothing happened in between.
        int[] counts = {requestCount, fillCount, showCount};
        requestCount = 0;
        fillCount = 0;
        showCount = 0;
        return counts;
    }

    /**
     * One load of this unit: answers only while the load runs, so an adapter's late or repeated
     * answer is dropped.
     */
    private class UnitLoadListener implements Adapter.IAdLoadListener {
        /**
         * The caller's listener, and the adapter and activity that a no-fill retry reuses when it
         * requests again.
         */
        private final Adapter.IAdLoadListener listener;
        private final Adapter adapter;
        private final Activity activity;
        /**
         * This allows at most one retry per UnitLoadListener. Each load makes a new one, so every
         * load gets its own retry.
         */
        private boolean retried;

        UnitLoadListener(Adapter.IAdLoadListener listener, Adapter adapter, Activity activity) {
            this.listener = listener;
            this.adapter = adapter;
            this.activity = activity;
        }

        void request() {
            loading = true;
            loadStartTime = SystemClock.elapsedRealtime();
            requestAdapter(adapter, activity, this);
        }

        @Override
        public void onSuccess(String id) {
            // This check also drops answers that come after destroy, which clears loading.
            if (!loading) {
                return;
            }
            loading = false;
            // A fill ends the fail streak and counts toward fillCount. The fill time is whole ms
            // since the last request start.
            failInRow = 0;
            fillCount++;
            AdsdkEvent.getInstance().adsdk_fill(AdUnit.this, (int) (SystemClock.elapsedRealtime() - loadStartTime),
                    AdHelper.getInstance().sampleChoosed());
            listener.onSuccess(id);
        }

        @Override
        public void onError(String id, AdError error) {
            if (!loading) {
                return;
            }
            loading = false;
            // A retry happens only for NoFill, compared by code, with mRetryWhenNoFill set and no
            // retry used yet. The retry sends the retry and try-request events and reuses this
            // listener, so its answer comes back here with retried set, and the first no-fill
            // never raises the fail streak.
            if (error != null && error.getCode() == AdError.NoFill.getCode() && mRetryWhenNoFill && !retried) {
                retried = true;
                AdsdkEvent.getInstance().adsdk_retry(AdUnit.this);
                AdsdkEvent.getInstance().adsdk_try_request(AdUnit.this);
                request();
                return;
            }
            fail(error);
        }

        void fail(AdError error) {
            // fail clears loading itself because load's no-adapter path calls it directly, without
            // any request.
            loading = false;
            failInRow++;
            lastFailTime = SystemClock.elapsedRealtime();
            // A null error is reported as AdLoadFail, and the caller always gets this unit's id,
            // not the id the adapter passed.
            AdError reported = error == null ? AdError.AdLoadFail : error;
            AdsdkEvent.getInstance().adsdk_fill_error(AdUnit.this, reported, AdHelper.getInstance().sampleChoosed());
            listener.onError(adUnitId, reported);
        }
    }
}
