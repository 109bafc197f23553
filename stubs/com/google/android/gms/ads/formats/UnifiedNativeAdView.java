// Stand-in for Google Mobile Ads' native ad view (an outside ad service): a FrameLayout that takes
// the asset views (their content is set by the app) and tells the ad it is shown once setNativeAd
// binds it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    /**
     * These setters keep nothing; the real view tracks clicks on them.
     */
    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        ad.shown();
    }
}
