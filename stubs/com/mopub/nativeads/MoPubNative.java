// Stand-in for MoPub's native loader (an outside ad service): makeRequest reports a loaded native
// ad (plain text parts) on the main thread to the listener it was built with.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * This always loads and never calls onNativeFail, and the registered renderer goes unused. The
     * real loader requests over the network.
     */
    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeLoad(new NativeAd(adUnitId));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
