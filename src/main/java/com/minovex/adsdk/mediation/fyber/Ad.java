/*
 * Holds one unit's state for the Fyber adapter. Loading and valid are the two sides of whether the
 * ad object is set, so a unit has no separate failed state.
 */
package com.minovex.adsdk.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.minovex.adsdk.common.AdType;

/**
 * One unit in FyberAdapter: its format and, once its request succeeded, the InneractiveAdSpot.
 * Loading until the spot is set, valid after.
 */
class Ad {
    private final AdType adType;
    private Object ad;

    Ad(AdType adType) {
        this.adType = adType;
    }

    void setAd(Object ad) {
        this.ad = ad;
    }

    Object getAd() {
        return ad;
    }

    AdType getAdType() {
        return adType;
    }

    boolean isLoading() {
        return ad == null;
    }

    boolean isValid() {
        return ad != null;
    }

    void destroy() {
        // Only an InneractiveAdSpot is destroyed; any other stored object is left as it is.
        if (ad instanceof InneractiveAdSpot) {
            ((InneractiveAdSpot) ad).destroy();
        }
    }
}
