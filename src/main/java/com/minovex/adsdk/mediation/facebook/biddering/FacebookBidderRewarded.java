/*
 * Supplies the rewarded-video side of FacebookBidder. loadAd creates the network rewarded video
 * for the unit and loads it with the won bid's payload. Load, error and impression events go
 * through the base class so the winner entry is attached, while completion, close and click reach
 * the listener directly.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * A bidding rewarded video: the auction's winner loaded as an Audience Network rewarded video.
 */
public class FacebookBidderRewarded extends FacebookBidder<RewardedBidderListener> {
    /**
     * Null until the auction picks a winner and loadAd runs.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    void loadAd(String bidPayload) {
        mRewardedVideoAd = new RewardedVideoAd(context(), mAdUnitId);
        // Loading with the bid payload serves the ad that won the auction, not a fresh request for
        // the unit.
        mRewardedVideoAd.loadAd(mRewardedVideoAd.buildLoadAdConfig().withBid(bidPayload).withAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Completion and close carry no winner data, so they skip the base class.
                mListener.onRewardedVideoCompleted();
            }

            @Override
            public void onRewardedVideoClosed() {
                mListener.onRewardedVideoClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adError(adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                mListener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression sends the winner entry with the show report via adShown.
                adShown();
            }
        }).build());
    }

    /**
     * adUnitId is not read; before any win the call has no effect.
     */
    public void showBidderRewarded(String adUnitId) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show();
        }
    }

    public boolean isValid() {
        // False before a win, before the load finishes, or once the network has invalidated the
        // loaded ad.
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        // Calling super first marks the bidder destroyed, so a late auction result will not load
        // again.
        super.destroy();
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }
}
