// Stand-in for Facebook Audience Network (an outside ad service): the bidder token that a bid
// request for this device is made with.
package com.facebook.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class BidderTokenProvider {
    private static final AtomicInteger sCount = new AtomicInteger();

    public static String getBidderToken(Context context) {
        return "stand-in-bidder-token-" + sCount.incrementAndGet();
    }
}
