package com.minovex.adsdk.common;

/**
 * Ad networks, named in lower case as in the ad config ("admob", "unity", ...). fromStr never
 * returns null: unknown text gives UNKNOWN, which is not valid().
 */
public enum Platform {
    ADMOB("admob"),
    AMAZON("amazon"),
    APPLOVIN("applovin"),
    BIDMACHINE("bidmachine"),
    BUAD("buad"),
    CHARTBOOST("chartboost"),
    CRITEO("criteo"),
    FACEBOOK("facebook"),
    FYBER("fyber"),
    GDTAD("gdtad"),
    INMOBI("inmobi"),
    IRONSOURCE("ironsource"),
    KUAISHOU("kuaishou"),
    LEARNINGS("learnings"),
    MINTEGRAL("mintegral"),
    MOPUB("mopub"),
    PUBMATIC("pubmatic"),
    SIGMOB("sigmob"),
    SMAATO("smaato"),
    TAPJOY("tapjoy"),
    TIKTOK("tiktok"),
    TOPON("topon"),
    UNITY("unity"),
    VUNGLE("vungle"),
    YANDEX("yandex"),
    UNKNOWN("unknown");

    public final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean valid() {
        return this != UNKNOWN;
    }

    public static Platform fromStr(String str) {
        for (Platform platform : values()) {
            if (platform.valid() && platform.name.equalsIgnoreCase(str)) {
                return platform;
            }
        }
        return UNKNOWN;
    }
}
