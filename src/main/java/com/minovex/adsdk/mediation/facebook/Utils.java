/*
 * Adapts Audience Network to the SDK's own types. It registers this device for test ads when the
 * build is not online, logs the bidding config, maps the network's errors onto the SDK's AdError
 * and picks a network banner size for a BannerSize. All methods are static and keep no state
 * between calls.
 */
package com.minovex.adsdk.mediation.facebook;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.facebook.ads.AdSettings;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.Map;

/**
 * Audience Network helpers for FacebookAdapter: test device, bidding setup, error and size
 * conversion.
 */
public class Utils {
    private static final String TAG = "ADSDK_Adapter.Facebook";
    /**
     * Network error codes that get their own AdError; any other code falls through to AdLoadFail
     * with the code and message attached.
     */
    private static final int NETWORK_ERROR_CODE = 1000;
    private static final int NO_FILL_ERROR_CODE = 1001;

    /**
     * Builds that are not online ask for test ads on this device.
     */
    static void addTestDevice() {
        Context context = LifecycleManager.getInstance().getApplication();
        // Also returns when LifecycleManager has no application yet, since the device id is read
        // through the application's content resolver.
        if (BaseMinovexAd.isOnline() || context == null) {
            return;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            AdSettings.addTestDevice(deviceId);
        }
    }

    /**
     * The bidding needs no setup of its own (the biddering classes run the auction per load);
     * this logs which bidders the config names ("haveFacebookBidder", "haveApplovinBidder").
     */
    static void initializeBiddingKit(Application app, Map<String, Object> map) {
        // A null config leaves nothing to log, so the call ends quietly.
        if (map == null) {
            return;
        }
        LogUtil.i(TAG, "bidding: facebook bidder " + map.get("haveFacebookBidder") + ", applovin bidder " + map.get("haveApplovinBidder"));
    }

    public static AdError convertAdError(com.facebook.ads.AdError adError) {
        if (adError.getErrorCode() == NO_FILL_ERROR_CODE) {
            return AdError.NoFill;
        }
        if (adError.getErrorCode() == NETWORK_ERROR_CODE) {
            return AdError.NetwrokError;
        }
        // For example, code 7 with message "x" gives AdLoadFail with the extra "7:x".
        return AdError.AdLoadFail.extra(adError.getErrorCode() + ":" + adError.getErrorMessage());
    }

    static com.facebook.ads.AdSize getAdSize(BannerSize bannerSize) {
        if (bannerSize == BannerSize.HEIGHT_MEDIUM) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        }
        if (bannerSize == BannerSize.HEIGHT_LARGE) {
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }
        // Any other size, including null, falls back to BANNER_HEIGHT_50.
        return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }
}
