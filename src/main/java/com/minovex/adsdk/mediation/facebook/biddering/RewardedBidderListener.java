/*
 * Adds the rewarded-only callbacks, forwarded unchanged from the network's completed and closed
 * events.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

/**
 * Events of a bidding rewarded video (FacebookBidderRewarded).
 */
public interface RewardedBidderListener extends BidderAdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
