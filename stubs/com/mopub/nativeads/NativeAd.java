// Stand-in for a MoPub native ad (an outside ad service): its text parts, and impression and click
// reports to its event listener until it is destroyed.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    final String title;
    /**
     * The text and call to action are fixed, and there are no images. The real ad carries what the
     * network served.
     */
    final String text = "A sample ad from the MoPub stand-in.";
    final String callToAction = "Learn more";
    private MoPubNativeEventListener listener;

    NativeAd(String adUnitId) {
        title = "Sponsored (" + adUnitId + ")";
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    void impression(View view) {
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    void click(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public void destroy() {
        listener = null;
    }
}
