package com.minovex.adsdk.common;

/**
 * Banner heights an app can ask for per placement (MinovexAd.setBannerSize).
 */
public enum BannerSize {
    HEIGHT_SMALL,
    HEIGHT_MEDIUM,
    HEIGHT_LARGE;

    public static BannerSize getDefault() {
        return HEIGHT_SMALL;
    }
}
