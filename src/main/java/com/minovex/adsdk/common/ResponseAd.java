package com.minovex.adsdk.common;

/**
 * A loaded network ad waiting to be shown. It expires an hour after loading, as network ads do.
 */
public class ResponseAd {
    static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final RequestAd requestAd;
    private final Object ad;
    private final long loadedTime;

    public ResponseAd(RequestAd requestAd, Object ad) {
        this.requestAd = requestAd;
        this.ad = ad;
        this.loadedTime = System.currentTimeMillis();
    }

    public Object getAd() {
        return ad;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedTime > EXPIRE_MILLIS;
    }
}
