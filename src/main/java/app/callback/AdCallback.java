/*
 * Gives every ad outcome a default body that logs the event name, the placement and, for errors,
 * the message through DebugLog. A subclass overrides only what it handles, and unhandled events
 * still reach the log.
 */
package app.callback;

import app.core.DebugLog;

/**
 * What a caller of CpSdk.showAd hears about one ad. The bodies only log; callers override the
 * ones they need and call through super.
 */
public class AdCallback {

    /**
     * One tag is shared by all five events, so they can be filtered together.
     */
    private static final String TAG = "CpReward.Callback";

    public void onAdClick(String position) {
        DebugLog.logInfo(TAG, "onAdClick " + position);
    }

    public void onAdClose(String position) {
        DebugLog.logInfo(TAG, "onAdClose " + position);
    }

    public void onAdRewarded(String position) {
        DebugLog.logInfo(TAG, "onAdRewarded " + position);
    }

    public void onAdShow(String position) {
        DebugLog.logInfo(TAG, "onAdShow " + position);
    }

    public void onAdShowError(String position, String message) {
        DebugLog.logInfo(TAG, "onAdShowError " + position + " " + message);
    }
}
