/*
 * Describes one promoted app's image ad as fixed references: resource ids for texts, asset paths
 * for images and a store url template. Each provider builds one instance and afterwards only reads
 * it.
 */
package com.minovex.cp.common;

import java.util.Random;

/**
 * A full-screen static image ad: texts are string resources, the icon and background are paths in
 * the app's assets, and the url is a format string whose %s takes the running app's display name.
 */
public class StaticImageAdObject implements AdObject {

    /**
     * Shared by all instances, so successive picks follow no fixed order.
     */
    private static final Random random = new Random();

    private final String adId;
    private final int titleRes;
    /**
     * Must be non-empty, since Random.nextInt(0) throws IllegalArgumentException.
     */
    private final int[] variantRes;
    private final int labelRes;
    private final String iconPath;
    private final String backgroundPath;
    private final String url;

    public StaticImageAdObject(String adId, int titleRes, int[] variantRes, int labelRes,
                               String iconPath, String backgroundPath, String url) {
        this.adId = adId;
        this.titleRes = titleRes;
        // The array is kept as passed, not copied.
        this.variantRes = variantRes;
        this.labelRes = labelRes;
        this.iconPath = iconPath;
        this.backgroundPath = backgroundPath;
        this.url = url;
    }

    @Override
    public AdType getAdType() {
        return AdType.StaticImageAd;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * One of the button texts, picked at random on each call.
     */
    public int pickRandomVariant() {
        // With two variants, nextInt(2) gives 0 or 1, each about half the time.
        return variantRes[random.nextInt(variantRes.length)];
    }

    public int getLabelRes() {
        return labelRes;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getUrl() {
        return url;
    }
}
