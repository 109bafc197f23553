/*
 * Lets a banner or native unit remove the ad it has shown. It hands its unit id to the adapter of
 * its own platform, which it looks up through AdHelper; if that platform has no adapter, nothing
 * happens.
 */
package com.minovex.adsdk;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.Platform;

/**
 * A banner or native unit: its ad stays in a container until destroyed.
 */
public class AdUnitBanner extends AdUnit {

    AdUnitBanner(AdType adType, String placementId, String adUnitId, Platform platform, int priority) {
        super(adType, placementId, adUnitId, platform, priority);
    }

    void destroyShowedBanner() {
        Adapter adapter = AdHelper.getInstance().getAdapterByPlatform(getPlatform());
        if (adapter != null) {
            adapter.destroyShowedBanner(getAdUnitId());
        }
    }
}
