// Stand-in for Audience Network's bidding (an outside ad service): a bid request for a placement
// with a bidder token answers with a fixed price in USD and a payload to load the ad with;
// notifyWin logs that the bid won.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class Bid {
    private final String placementId;
    private final String payload;

    private Bid(String placementId, String payload) {
        this.placementId = placementId;
        this.payload = payload;
    }

    public static Bid request(Context context, String placementId, String bidderToken) {
        return new Bid(placementId, "bid:" + placementId + ":" + bidderToken);
    }

    public double getPrice() {
        return 1.5;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        Log.i("AudienceNetwork", "bid won for " + placementId);
    }
}
