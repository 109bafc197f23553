// Stand-in for Vungle's banners (an outside ad service): a load reports loaded and canPlayAd turns
// true; getBanner uses the ad up and returns a plain labelled view that reports its start.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Banners {
    private static final Set<String> sLoaded = new CopyOnWriteArraySet<>();

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.isInitialized() && sLoaded.contains(placementId);
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.load(sLoaded, placementId, callback);
    }

    /**
     * Returns a view even when nothing was loaded; the SDK returns null then.
     */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        sLoaded.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdStart(placementId));
        return new VungleBanner(Vungle.sContext);
    }
}
