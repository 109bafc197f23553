// Stand-in for the Unity Ads SDK (an outside ad service): initialize marks it initialized, a
// placement is ready once initialized, and show reports start and then finish (completed) to the
// listeners, on the main thread as the SDK's ad activity would.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.services.ads.UnityAdsImplementation;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    private static volatile boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId + (testMode ? " (test mode)" : ""));
        UnityAdsImplementation.addListener(listener);
        sInitialized = true;
    }

    public static boolean isReady(String placementId) {
        return sInitialized;
    }

    /**
     * Never checks readiness and always finishes COMPLETED; the SDK calls onUnityAdsError instead
     * when it is not initialised or the placement is not ready.
     */
    public static void show(Activity activity, String placementId) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            for (IUnityAdsListener listener : UnityAdsImplementation.getListeners()) {
                listener.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener listener : UnityAdsImplementation.getListeners()) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
