package com.minovex.adsdk.common;

import com.minovex.adsdk.common.util.AdError;

/**
 * What a placement tells the app; the argument is the platform name of the ad unit concerned
 * ("" when no unit is concerned).
 */
public interface IADListener {
    void onSuccess(String platform);

    void onError(String platform, AdError error);

    void onADShow(String platform);

    void onADClick(String platform);

    void onADClose(String platform);

    void onRewardedVideoCompleted(String platform);

    void onADTimeOut(String platform);
}
