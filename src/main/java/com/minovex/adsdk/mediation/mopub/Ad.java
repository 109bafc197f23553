/*
 * Tracks one unit for the MoPub adapter. The status starts LOADING, setAd moves it to LOAD_SUCCESS
 * and stamps the time, and setLoadStatus lets the adapter record any other outcome.
 */
package com.minovex.adsdk.mediation.mopub;

import android.os.SystemClock;

import com.minovex.adsdk.common.AdType;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;

/**
 * One unit's MoPub ad object (MoPubView, MoPubInterstitial or NativeAd) and its load status. It
 * starts LOADING; setAd marks it loaded and starts its life, and a loaded ad not shown within
 * EXPIRE_MILLIS is expired and no longer valid.
 */
class Ad<T> {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final AdType adType;
    private T ad;
    private Status loadStatus = Status.LOADING;
    private long loadedTime;

    Ad(AdType adType) {
        this.adType = adType;
    }

    void setAd(T ad) {
        this.ad = ad;
        loadStatus = Status.LOAD_SUCCESS;
        // elapsedRealtime counts through sleep and ignores wall-clock changes, so the user's clock
        // cannot move the expiry.
        loadedTime = SystemClock.elapsedRealtime();
    }

    T getAd() {
        return ad;
    }

    AdType getAdType() {
        return adType;
    }

    /**
     * Does not touch the ad or the load time, so setting LOAD_SUCCESS here without setAd leaves
     * the old timestamp.
     */
    void setLoadStatus(Status loadStatus) {
        this.loadStatus = loadStatus;
    }

    boolean isLoading() {
        return loadStatus == Status.LOADING;
    }

    boolean isExpired() {
        // Strictly more than an hour: loaded at t=0, still fresh at exactly 3,600,000 ms, expired
        // at 3,600,001.
        return loadStatus == Status.LOAD_SUCCESS && SystemClock.elapsedRealtime() - loadedTime > EXPIRE_MILLIS;
    }

    boolean isValid() {
        // Any status other than LOAD_SUCCESS, a null ad or an expired load makes it invalid.
        return loadStatus == Status.LOAD_SUCCESS && ad != null && !isExpired();
    }

    void destroy() {
        if (ad instanceof MoPubView) {
            ((MoPubView) ad).destroy();
        } else if (ad instanceof MoPubInterstitial) {
            ((MoPubInterstitial) ad).destroy();
        } else if (ad instanceof NativeAd) {
            ((NativeAd) ad).destroy();
        }
    }
}
