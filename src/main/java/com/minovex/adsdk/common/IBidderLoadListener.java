/*
 * Declares callbacks for bidder load success, bidder token success and bidder show, each carrying
 * a JSONObject, plus string constants that implementers and callers can share.
 */
package com.minovex.adsdk.common;

import org.json.JSONObject;

public interface IBidderLoadListener {
    String ECPM = "ecpm";
    String PLAYLOAD = "playload";
    String ADUNITID = "adunitid";
    String BIDDERNAME = "biddername";
    String WINBIDDER = "winbidder";
    String PLATFROM = "platfrom";
    String CURRENCY = "currency";
    String PLACEMENT = "placementid";

    void bidderLoadSuccess(JSONObject token);
    void bidderTokenLoadSuccess(JSONObject token);
    void biddershow(JSONObject bidInfo);

}
