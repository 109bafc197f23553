/*
 * Holds one MoPubNative with the ViewBinder, static renderer and layout id used to render it;
 * destroy releases the MoPubNative if set and drops the binder and renderer.
 */
package com.minovex.adsdk.mediation.mopub;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

class MPNative {

    MoPubNative moPubNative;
    ViewBinder viewBinder;
    MoPubStaticNativeAdRenderer nativeAdRenderer;
    int layoutId;

    public MPNative(MoPubNative moPubNative) {
        this.moPubNative = moPubNative;
    }

    void destroy() {
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        viewBinder = null;
        nativeAdRenderer = null;
    }
}
