package com.minovex.adsdk.common;

/**
 * Process-wide SDK flags set by MinovexAd.init: release builds skip debug checks, and offline
 * (not online) builds ask the networks for test ads.
 */
public class BaseMinovexAd {

    private static boolean sIsRelease = false;
    private static boolean sIsOnline = false;

    protected static void setIsRelease(boolean isRelease) {
        sIsRelease = isRelease;
    }

    protected static void setIsOnline(boolean isOnline) {
        sIsOnline = isOnline;
    }

    public static boolean isRelease() {
        return sIsRelease;
    }

    public static boolean isOnline() {
        return sIsOnline;
    }

    public static String getVersion() {
        return "3.6.3";
    }
}
