/*
 * Provides one fixed static image ad for this app, built once per provider instance; every other
 * ad type returns null.
 */
package com.minovex.cp.resource;

import com.minovex.cp.common.AdObject;
import com.minovex.cp.common.AdObjectProvider;
import com.minovex.cp.common.AdType;
import com.minovex.cp.common.StaticImageAdObject;
import com.minovex.cp.core.R;

/**
 * CpApp.KJV's ad resources.
 */
public class KJVAdResource implements AdObjectProvider {

    /**
     * Once formatted, the %% in the url template becomes a single literal percent sign and %s
     * takes the running app's display name.
     */
    private final StaticImageAdObject staticImageAd = new StaticImageAdObject("kjv_static_image",
            R.string.cp_kjv_title,
            new int[]{R.string.cp_kjv_button_1, R.string.cp_kjv_button_2},
            R.string.cp_label_install,
            "cp/kjv/icon.png", "cp/kjv/background.png",
            "https://play.google.com/store/apps/details?id=kjv.bible.kingjamesbible&referrer=utm_source%%3D%s");

    @Override
    public AdObject getADObject(AdType type) {
        return type == AdType.StaticImageAd ? staticImageAd : null;
    }
}
