// Stand-in for MoPub's rewarded videos (an outside ad service): a load reports loaded and the unit
// holds a video until it is shown; a show reports started, the reward, then closed. Callbacks come
// on the main thread to the one listener set.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MoPubRewardedVideos {

    private static final Set<String> sLoaded = ConcurrentHashMap.newKeySet();
    private static volatile MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void loadRewardedVideo(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sLoaded.add(adUnitId);
            if (sListener != null) {
                sListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    /**
     * Nothing plays, and start, reward and close run at once, even for a unit that was never
     * loaded. The real SDK plays the video and rewards only on completion.
     */
    public static void showRewardedVideo(String adUnitId) {
        sLoaded.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubRewardedVideoListener listener = sListener;
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
