package com.minovex.adsdk.common;

/**
 * Ad formats a placement or unit can have, named as in the ad config ("interstitial", ...).
 * fromStr never returns null: unknown text gives UNKNOWN, which is not valid().
 */
public enum AdType {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
    OFFERWALL("offerwall"),
    UNKNOWN("unknown");

    public final String name;

    AdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean valid() {
        return this != UNKNOWN;
    }

    public static AdType fromStr(String str) {
        for (AdType type : values()) {
            if (type.valid() && type.name.equalsIgnoreCase(str)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
