/*
 * Supplies the interstitial side of FacebookBidder. loadAd builds the network interstitial from
 * the winning bid's payload. Its load, error and impression callbacks pass through the base class,
 * which adds the winner entry, while display, dismiss and click go straight to the listener.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * A bidding interstitial: the auction's winner loaded as an Audience Network interstitial.
 */
public class FacebookBidderInterstita extends FacebookBidder<InterstitialBidderAdListener> {
    /**
     * Set by loadAd once an auction has a winner; null before that.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    void loadAd(String bidPayload) {
        mInterstitialAd = new InterstitialAd(context(), mAdUnitId);
        // The bid payload ties this load to the auction's winning bid rather than to a plain
        // request for the unit.
        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withBid(bidPayload).withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display is forwarded as is; the show report with the winner entry waits for the
                // impression callback.
                mListener.onInterstitialDisplayed();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mListener.onInterstitialDismissed();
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
                // The impression, not the display, is what sends the show report with the winner
                // entry.
                adShown();
            }
        }).build());
    }

    /**
     * adUnitId is not read; a call before any win does nothing.
     */
    public void showBidderInterstital(String adUnitId) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    public boolean isValid() {
        // True only after a load that the network still considers current; false before any win.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        // The base destroy runs first, so a pending auction result cannot start a new load after
        // this ad is gone.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }
}
