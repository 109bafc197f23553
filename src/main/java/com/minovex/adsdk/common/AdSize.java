package com.minovex.adsdk.common;

/**
 * Size of a splash or offerwall ad (MinovexAd.setAdSize); only the full-screen default exists.
 */
public enum AdSize {
    FULL_SCREEN;

    public static AdSize getDefaultAdSize() {
        return FULL_SCREEN;
    }
}
