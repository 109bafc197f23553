package com.minovex.adsdk.mediation.admob;

import android.os.SystemClock;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.minovex.adsdk.common.AdType;

/**
 * One unit's AdMob ad in adMap: a placeholder from the start of a load (loading while no ad is
 * set), valid once the loaded ad is set and until it expires an hour later.
 */
class Ad<T> {
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final AdType adType;
    private T ad;
    private long loadedTime;

    Ad(AdType adType) {
        this.adType = adType;
    }

    void setAd(T ad) {
        this.ad = ad;
        loadedTime = SystemClock.elapsedRealtime();
    }

    T getAd() {
        return ad;
    }

    AdType getAdType() {
        return adType;
    }

    boolean isLoading() {
        return ad == null;
    }

    boolean isValid() {
        return ad != null && SystemClock.elapsedRealtime() - loadedTime < EXPIRE_MILLIS;
    }

    /**
     * Banner views and native ads hold resources; the full-screen formats have nothing to free.
     */
    void destroy() {
        if (ad instanceof AdView) {
            ((AdView) ad).destroy();
        } else if (ad instanceof UnifiedNativeAd) {
            ((UnifiedNativeAd) ad).destroy();
        }
    }
}
