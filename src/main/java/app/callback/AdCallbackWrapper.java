/*
 * Each public method forwards one event twice, first to the caller's AdCallback, which may be
 * null, then to RewardStats with the ad's id. onError is only another name for onAdShowError.
 * onAdCountdownEnd maps to the caller's onAdRewarded and to RewardStats.reportRewarded.
 */
package app.callback;

import com.minovex.cp.common.AdObject;

import app.core.RewardStats;

/**
 * Passes each outcome of one ad on to the caller's AdCallback and to RewardStats. The countdown's
 * end is the reward. An error before the ad could be chosen has no AdObject.
 */
public class AdCallbackWrapper {

    private final AdCallback callback;

    public AdCallbackWrapper(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * A null ad gives a null id, so RewardStats is still called for errors raised before any ad
     * existed.
     */
    private static String idOf(AdObject ad) {
        return ad != null ? ad.getAdId() : null;
    }

    public void onError(String placement, AdObject ad, String message) {
        onAdShowError(placement, ad, message);
    }

    public void onAdShowError(String placement, AdObject ad, String message) {
        // With no callback only RewardStats hears of the event; every method has the same check.
        if (callback != null) {
            callback.onAdShowError(placement, message);
        }
        RewardStats.reportShowError(placement, idOf(ad), message);
    }

    public void onAdShow(String placement, AdObject ad) {
        if (callback != null) {
            callback.onAdShow(placement);
        }
        RewardStats.reportShow(placement, idOf(ad));
    }

    public void onAdClick(String placement, AdObject ad) {
        if (callback != null) {
            callback.onAdClick(placement);
        }
        RewardStats.reportClick(placement, idOf(ad));
    }

    public void onAdClose(String placement, AdObject ad) {
        if (callback != null) {
            callback.onAdClose(placement);
        }
        RewardStats.reportClose(placement, idOf(ad));
    }

    public void onAdCountdownEnd(String placement, AdObject ad) {
        if (callback != null) {
            callback.onAdRewarded(placement);
        }
        RewardStats.reportRewarded(placement, idOf(ad));
    }
}
