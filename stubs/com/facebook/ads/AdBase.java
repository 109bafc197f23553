// Stand-in for Facebook Audience Network (an outside ad service): what the interstitial, rewarded
// and native ads share: a load reports loaded on the main thread and isAdLoaded turns true; a
// destroyed ad is invalidated and reports nothing more.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class AdBase implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    AdBase(String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        Log.i("AudienceNetwork", "load " + placementId + (config.bidPayload != null ? " with bid " + config.bidPayload : ""));
        // Every load succeeds here, and a loaded ad never expires. The real SDK can report
        // onError, for example on no fill.
        report(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /**
     * Runs on the main thread, unless the ad is destroyed by then.
     */
    void report(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                event.run();
            }
        });
    }
}
