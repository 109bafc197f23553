/*
 * Threading and state follow a fixed order. setAdUnitId, setAdListener and
 * createBidderingWaterfall must come before executeBidTokenTask. The bidding thread only reads the
 * unit id and waterfall and keeps its winner in locals. The main-thread step then copies the
 * winner into mWinner and mWinBid and calls the subclass's loadAd. Subclasses report network
 * events through adLoaded, adError and adShown, which attach the stored winner entry.
 * notifyBiddingKit consumes mWinBid, so a win is reported at most once per auction.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Bid;
import com.facebook.ads.BidderTokenProvider;
import com.minovex.adsdk.common.IBidderLoadListener;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.mediation.facebook.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bidding load of a unit: a waterfall with an entry per bidder the unit's config names, a
 * bidder token from Audience Network, an auction over the entries' bids, and the winner's ad
 * loaded with its bid payload. Each step reaches the listener on the main thread; the winner's
 * entry (bidder, price, currency) goes with the load success and the show.
 */
public abstract class FacebookBidder<L extends BidderAdListener> {
    static final String TAG = "ADSDK_Adapter.FacebookBidder";
    private static final String FACEBOOK = "facebook";

    String mAdUnitId;
    /**
     * Must be set before the auction posts back: the main-thread step and all event methods call
     * it without a null check.
     */
    L mListener;
    /**
     * Cleared and refilled by each createBidderingWaterfall and iterated by the bidding thread
     * during an auction.
     */
    private final List<JSONObject> mWaterfall = new ArrayList<>();
    /**
     * Copy of the winning entry plus WINBIDDER, ECPM and CURRENCY; it is passed with the load
     * success and the show.
     */
    private JSONObject mWinner;
    /**
     * Set to null once notifyWin is sent, which turns notifyBiddingKit into a no-op until the next
     * win.
     */
    private Bid mWinBid;
    /**
     * Set by destroy; the posted main-thread step checks it, so a destroyed bidder neither reports
     * nor loads.
     */
    private boolean mDestroyed;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(L listener) {
        mListener = listener;
    }

    /**
     * config holds the unit ("adunitid"), its placement ("placementid") and its bidders' names
     * ("bidders").
     */
    public void createBidderingWaterfall(String adUnitId, JSONObject config) {
        // Clearing first means a second call replaces the entries rather than adding to them.
        mWaterfall.clear();
        JSONArray bidders = config == null ? null : config.optJSONArray("bidders");
        // A null config or a missing "bidders" array leaves the waterfall empty, and the auction
        // then ends in NoFill.
        for (int i = 0; bidders != null && i < bidders.length(); i++) {
            try {
                JSONObject entry = new JSONObject();
                entry.put(IBidderLoadListener.BIDDERNAME, bidders.optString(i));
                // The config's own unit id wins; the adUnitId argument is used only when the
                // config has none.
                entry.put(IBidderLoadListener.ADUNITID, config.optString(IBidderLoadListener.ADUNITID, adUnitId));
                entry.put(IBidderLoadListener.PLACEMENT, config.optString(IBidderLoadListener.PLACEMENT));
                entry.put(IBidderLoadListener.PLATFROM, FACEBOOK);
                mWaterfall.add(entry);
            } catch (JSONException e) {
                LogUtil.e(TAG, "waterfall entry fail", e);
            }
        }
    }

    /**
     * Gets the token and runs the auction off the main thread. Only Audience Network bids here;
     * other bidders in the waterfall are passed over. No bid ends the load with NoFill.
     */
    public void executeBidTokenTask() {
        final Context context = LifecycleManager.getInstance().getApplication();
        new Thread(() -> {
            // One token serves every entry's bid request and is also reported to the listener as
            // PLAYLOAD.
            String token = BidderTokenProvider.getBidderToken(context);
            JSONObject tokenResult = new JSONObject();
            // Winner state stays local here and is copied into the fields only on the main thread,
            // so this thread writes none of the bidder's fields.
            JSONObject winner = null;
            Bid winBid = null;
            try {
                tokenResult.put(IBidderLoadListener.ADUNITID, mAdUnitId);
                tokenResult.put(IBidderLoadListener.BIDDERNAME, FACEBOOK);
                tokenResult.put(IBidderLoadListener.PLAYLOAD, token);
                for (JSONObject entry : mWaterfall) {
                    String bidder = entry.optString(IBidderLoadListener.BIDDERNAME);
                    // Case is ignored, so "Facebook" and "FACEBOOK" both bid; any other name is
                    // logged and skipped.
                    if (!FACEBOOK.equalsIgnoreCase(bidder)) {
                        LogUtil.w(TAG, "no bidder client for " + bidder + ", unit " + mAdUnitId);
                        continue;
                    }
                    Bid bid = Bid.request(context, entry.optString(IBidderLoadListener.ADUNITID), token);
                    // Strict greater-than keeps the first of equal prices: bids of 1.2 then 1.2
                    // leave the first as winner, while 1.2 then 1.5 make the second win. A null
                    // bid never wins.
                    if (bid != null && (winBid == null || bid.getPrice() > winBid.getPrice())) {
                        winBid = bid;
                        // Copied through its JSON text, so adding the win fields leaves the
                        // waterfall entry unchanged.
                        winner = new JSONObject(entry.toString());
                        winner.put(IBidderLoadListener.WINBIDDER, bidder);
                        winner.put(IBidderLoadListener.ECPM, bid.getPrice());
                        winner.put(IBidderLoadListener.CURRENCY, bid.getCurrency());
                    }
                }
            } catch (JSONException e) {
                // A JSON failure ends the loop early; any bid already chosen is still reported and
                // loaded below.
                LogUtil.e(TAG, "auction fail", e);
            }
            // Final copies so the main-thread lambda can capture them.
            final JSONObject won = winner;
            final Bid wonBid = winBid;
            mMainHandler.post(() -> {
                // The thread can finish after destroy; this check drops the result in that case.
                if (mDestroyed) {
                    return;
                }
                // The token result is reported even when no bid came back, before the NoFill
                // error.
                mListener.bidderTokenLoadSuccess(tokenResult);
                if (wonBid == null) {
                    mListener.onError(AdError.NoFill.extra("no bid"));
                    return;
                }
                // Stored before loadAd so adLoaded and adShown can attach the winner entry.
                mWinner = won;
                mWinBid = wonBid;
                LogUtil.i(TAG, "auction won by " + won + " unit " + mAdUnitId);
                loadAd(wonBid.getPayload());
            });
        }, "facebook_bidder").start();
    }

    /**
     * Tells the winning bidder that its ad was shown; once per auction.
     */
    public void notifyBiddingKit(String adUnitId) {
        // Nothing to notify before a win, or after this win was already notified.
        if (mWinBid == null) {
            return;
        }
        LogUtil.i(TAG, "notify win " + adUnitId + " " + mWinner);
        mWinBid.notifyWin();
        mWinBid = null;
    }

    public void destroy() {
        // Only stops a pending auction result from being used; subclasses also destroy their
        // network ad.
        mDestroyed = true;
    }

    /**
     * Loads the network's ad for the winning bid; its events go to the methods below.
     */
    abstract void loadAd(String bidPayload);

    /**
     * Reports the winner entry to the bidding side before the plain load success.
     */
    void adLoaded() {
        mListener.bidderLoadSuccess(mWinner);
        mListener.onAdLoaded();
    }

    /**
     * Logs the raw code and message, then gives the listener the SDK error from
     * Utils.convertAdError.
     */
    void adError(com.facebook.ads.AdError adError) {
        LogUtil.w(TAG, "bidder ad load fail " + mAdUnitId + " " + adError.getErrorCode() + ":" + adError.getErrorMessage());
        mListener.onError(Utils.convertAdError(adError));
    }

    /**
     * Triggered by the network's impression callback, so the show report carries the winner entry
     * set by the auction.
     */
    void adShown() {
        mListener.biddershow(mWinner);
        mListener.onLoggingImpression();
    }

    /**
     * The application from LifecycleManager, used as the context for building the network ad.
     */
    Context context() {
        return LifecycleManager.getInstance().getApplication();
    }
}
