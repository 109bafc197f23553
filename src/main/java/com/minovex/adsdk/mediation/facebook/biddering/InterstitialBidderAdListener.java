/*
 * Adds the two interstitial-only callbacks, forwarded unchanged from the network's displayed and
 * dismissed events.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

/**
 * Events of a bidding interstitial (FacebookBidderInterstita).
 */
public interface InterstitialBidderAdListener extends BidderAdListener {
    void onInterstitialDisplayed();

    void onInterstitialDismissed();
}
