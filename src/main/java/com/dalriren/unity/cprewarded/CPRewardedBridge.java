/*
 * Bridges Unity scripts to the rewarded-ad SDK. initialize picks one of two strategies from an
 * integer and starts CpSdk with a listener that forwards analytics to EventBridge. show displays
 * an ad and relays each ad callback back to Unity. Both post their work to the current Unity
 * activity's UI thread. Callbacks reach Unity through UnitySendMessage addressed to the object
 * named in initialize, so initialize must run before show for messages to reach a named object.
 */
package com.dalriren.unity.cprewarded;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CpSdk;

import app.callback.AdCallback;
import app.callback.AdEventListener;

import app.strategy.AdStrategy;
import app.strategy.RewardedStrategyPrimary;
import app.strategy.RewardedStrategySecondary;

/**
 * 脚本调用代码初始化
 */
public class CPRewardedBridge {

    /**
     * Set on the calling thread in initialize and read when each ad callback fires. Because it is
     * static, the latest initialize call decides the receiver for every later callback.
     */
    private static String listenerObjName;

    public static void initialize(final int strategyValue, final String listenerObjName) {

        CPRewardedBridge.listenerObjName = listenerObjName;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A value of 0 selects the primary strategy. Any other value, including a negative
                // one, selects the secondary strategy.
                AdStrategy strategy = null;
                if (strategyValue == 0) {
                    strategy = new RewardedStrategyPrimary();
                } else {
                    strategy = new RewardedStrategySecondary();
                }

                CpSdk.init(UnityPlayer.currentActivity.getApplication(), strategy, new AdEventListener() {

                    @Override
                    public void sendEvent(String event, Bundle bundle) {
                        EventBridge.getInstance().sendEvent(event, bundle);
                    }

                    public void setEventProperty(String key, String value) {
                        EventBridge.getInstance().setEventProperty(key, value);
                    }
                });
            }

        });
    }


    private static void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    public static void show(final String position, final int second) {

        runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // Each callback first sends its event to Unity and then calls the
                        // AdCallback implementation through super. The position string is passed
                        // on unchanged as the message argument.
                        CpSdk.showAd(UnityPlayer.currentActivity, position, second, new AdCallback() {
                            @Override
                            public void onAdClick(String position) {

                                UnityPlayer.
                                        UnitySendMessage(listenerObjName, "OnAdClick", position);

                                super.onAdClick(position);
                            }

                            @Override
                            public void onAdClose(String position) {

                                UnityPlayer.
                                        UnitySendMessage(listenerObjName, "OnAdClose", position);

                                super.onAdClose(position);
                            }

                            @Override
                            public void onAdRewarded(String position) {

                                UnityPlayer.
                                        UnitySendMessage(listenerObjName, "OnAdRewarded", position);

                                super.onAdRewarded(position);
                            }

                            @Override
                            public void onAdShow(String position) {

                                UnityPlayer.
                                        UnitySendMessage(listenerObjName, "OnAdShow", position);

                                super.onAdShow(position);
                            }

                            @Override
                            public void onAdShowError(String position, String errorMessage) {

                                // Error details go to Unity as one JSON string, for example
                                // {"position":"p1","errorMessage":"timeout"}. A JSONException is
                                // only printed, so the message is still sent with whatever keys
                                // were added.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("position", position);
                                    jsonObject.put("errorMessage", errorMessage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                UnityPlayer.
                                        UnitySendMessage(listenerObjName, "OnAdShowError", jsonObject.toString());

                                super.onAdShowError(position,errorMessage);
                            }
                        });
                    }
                }
        );

    }
}
