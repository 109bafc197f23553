package com.minovex.adsdk.common;

/**
 * One load request of an adapter: unit, format and when it started.
 */
public class RequestAd {
    public final String adUnitId;
    public final AdType adType;
    public final long requestTime;

    public RequestAd(String adUnitId, AdType adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.requestTime = System.currentTimeMillis();
    }
}
