/*
 * Provides this app's single static image ad, created with the provider and reused on every
 * request; any other ad type gives null.
 */
package com.minovex.cp.resource;

import com.minovex.cp.common.AdObject;
import com.minovex.cp.common.AdObjectProvider;
import com.minovex.cp.common.AdType;
import com.minovex.cp.common.StaticImageAdObject;
import com.minovex.cp.core.R;

/**
 * CpApp.ZenWord's ad resources.
 */
public class ZenWordAdResource implements AdObjectProvider {

    /**
     * As a format string the url keeps %% as one literal percent sign, while %s is filled with the
     * display name.
     */
    private final StaticImageAdObject staticImageAd = new StaticImageAdObject("zenword_static_image",
            R.string.cp_zenword_title,
            new int[]{R.string.cp_zenword_button_1, R.string.cp_zenword_button_2},
            R.string.cp_label_install,
            "cp/zenword/icon.png", "cp/zenword/background.png",
            "https://play.google.com/store/apps/details?id=kidultlovin.word.zen&referrer=utm_source%%3D%s");

    @Override
    public AdObject getADObject(AdType type) {
        return type == AdType.StaticImageAd ? staticImageAd : null;
    }
}
