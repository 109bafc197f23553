/*
 * Gives the Vungle and Fyber tests a common way to bring up MinovexAd with one placement per
 * network and to record callbacks in calls. init builds a config naming both platforms and starts
 * the SDK, waiting for its answer while idling the main looper. It then sets the show interval to
 * 0 and attaches a RecordingADListener to every placement the SDK reports. The listener factories
 * let adapter-level tests write to the same list. logged checks for an exact Robolectric log
 * message.
 */
package com.minovex.adsdk.mediation;

import android.app.Activity;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the Vungle and Fyber tests: a config with both networks, the SDK's init, and
 * listeners that write what they get into calls ("event id-or-platform [error]").
 */
public class VungleFyberTestSupport {
    /**
     * Lines in arrival order, from both the RecordingADListeners and the factory listeners below.
     */
    public final List<String> calls = new ArrayList<>();

    /**
     * One unit with priority 1, price 5 and loadUntilTopN 1, so each placement loads just that
     * unit.
     */
    public static String placement(String id, String type, String platform, String unitId) {
        return "{\"placementId\":\"" + id + "\",\"adType\":\"" + type + "\",\"loadUntilTopN\":1,\"optionAdUnits\":[{\"adUnitPlatform\":\""
                + platform + "\",\"adUnitId\":\"" + unitId + "\",\"adUnitPriority\":1,\"price\":5}]}";
    }

    /**
     * Returns the init error, or null after success; a time-out after about 5 s also returns null,
     * so callers cannot tell it from success by this result alone.
     */
    public AdError init(Activity activity, String... placements) {
        String config = "{\"configName\":\"vf\",\"configVersion\":1,\"platformConfigs\":[{\"platform\":\"vungle\",\"appId\":\"vungle-app\"},"
                + "{\"platform\":\"fyber\",\"appId\":\"fyber-app\"}],\"placementInfos\":[" + String.join(",", placements) + "]}";
        AdError[] error = {null};
        boolean[] done = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(AdError e) {
                error[0] = e;
                done[0] = true;
            }
        }, (name, bundle) -> { }, false, "user");
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // With interval 0, several full-screen shows in one test are not refused.
        MinovexAd.setShowInterval(0);
        // Covers every placement id the SDK kept from the config, so callers need not name them
        // again.
        for (String placement : MinovexAd.getPlacementsId()) {
            MinovexAd.setADListener(placement, new RecordingADListener(placement, calls::add));
        }
        return error[0];
    }

    /**
     * For adapter-level init calls; both outcomes are recorded, with the error message.
     */
    public IInitListener initListener() {
        return new IInitListener() {
            @Override
            public void onSuccess() {
                calls.add("init success");
            }

            @Override
            public void onError(AdError e) {
                calls.add("init error " + e.getMsg());
            }
        };
    }

    public Adapter.IAdLoadListener loadListener() {
        return new Adapter.IAdLoadListener() {
            @Override
            public void onSuccess(String adUnitId) {
                calls.add("loaded " + adUnitId);
            }

            @Override
            public void onError(String adUnitId, AdError e) {
                // The full message is kept, not only the part before a colon.
                calls.add("load error " + adUnitId + " " + e.getMsg());
            }
        };
    }

    public Adapter.IAdShowListener showListener() {
        return new Adapter.IAdShowListener() {
            @Override
            public void onADShow(String adUnitId) {
                calls.add("show " + adUnitId);
            }

            @Override
            public void onADClick(String adUnitId) {
                calls.add("click " + adUnitId);
            }

            @Override
            public void onADClose(String adUnitId) {
                calls.add("close " + adUnitId);
            }

            @Override
            public void onADTimeOut(String adUnitId) {
                calls.add("timeout " + adUnitId);
            }

            @Override
            public void onRewardedVideoCompleted(String adUnitId) {
                calls.add("reward " + adUnitId);
            }

            @Override
            public void onError(String adUnitId, AdError e) {
                calls.add("show error " + adUnitId + " " + e.getMsg());
            }
        };
    }

    /**
     * Exact string match on the message, not a substring; false when nothing was logged under the
     * tag.
     */
    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
