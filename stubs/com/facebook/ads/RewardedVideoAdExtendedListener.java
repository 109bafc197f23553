// Stand-in for Facebook Audience Network (an outside ad service): rewarded video events, plus the
// end of the ad's full-screen activity.
package com.facebook.ads;

public interface RewardedVideoAdExtendedListener extends RewardedVideoAdListener {
    void onRewardedVideoActivityDestroyed();
}
