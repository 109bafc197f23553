/*
 * Declares the callbacks FacebookBidder drives; onError covers both an auction with no bid and a
 * failed ad load, so listeners see a single failure path.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import com.minovex.adsdk.common.IBidderLoadListener;
import com.minovex.adsdk.common.util.AdError;

/**
 * What both bidder listeners hear: the bidding steps (IBidderLoadListener) and the winning ad's
 * load result, click and impression.
 */
public interface BidderAdListener extends IBidderLoadListener {
    void onError(AdError adError);

    void onAdLoaded();

    void onAdClicked();

    void onLoggingImpression();
}
