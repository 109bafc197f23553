// Stand-in for the Vungle SDK (an outside ad service): init reports success (an empty app id
// fails and leaves it uninitialised), a load reports loaded and canPlayAd turns true, playAd uses
// the ad up and reports start, reward, end on the main thread as the SDK's ad activity would.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Vungle {
    private static final String TAG = "Vungle";

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    static volatile Context sContext;
    private static volatile boolean sInitialized;
    private static final Set<String> sLoaded = new CopyOnWriteArraySet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        Log.i(TAG, "init " + appId);
        // Both callbacks run before init returns; the SDK reports the outcome asynchronously.
        sInitialized = appId != null && !appId.isEmpty();
        if (!sInitialized) {
            callback.onError(new VungleException(2));
            return;
        }
        sContext = context.getApplicationContext();
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean canPlayAd(String placementId) {
        return sInitialized && sLoaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(sLoaded, placementId, callback);
    }

    static void load(Set<String> loaded, String placementId, LoadAdCallback callback) {
        if (!sInitialized) {
            callback.onError(placementId, new VungleException(9));
            return;
        }
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    /**
     * Every placement counts as rewarded here: callers that show interstitials ignore onAdRewarded.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        // Plays even when not initialised or nothing was loaded; the SDK reports onError in that
        // case instead.
        sLoaded.remove(placementId);
        Log.i(TAG, "playAd " + placementId + (config != null && config.isMuted() ? " muted" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdStart(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    /**
     * Only logs; the SDK records the consent for its ad requests.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        Log.i(TAG, "updateConsentStatus " + status + " " + consentMessageVersion);
    }

    public static void updateCCPAStatus(Consent status) {
        Log.i(TAG, "updateCCPAStatus " + status);
    }
}
