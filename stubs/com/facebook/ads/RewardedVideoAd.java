// Stand-in for Facebook Audience Network's rewarded video (an outside ad service): show reports
// the impression, the completed video and the close; loadAd() loads again with the last listener.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends AdBase {
    private LoadAdConfig lastConfig;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    public void loadAd(LoadAdConfig config) {
        lastConfig = config;
        super.loadAd(config);
    }

    public void loadAd() {
        if (lastConfig != null) {
            loadAd(lastConfig);
        }
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        report(() -> {
            RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }
}
