// Stand-in for Google Mobile Ads' app-open ad view (an outside ad service): a plain labelled
// full-size view; once on screen it reports closed on the main thread, as if the user skipped it.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppOpenAdView extends FrameLayout {

    private AppOpenAd appOpenAd;
    private AppOpenAdPresentationCallback presentationCallback;

    public AppOpenAdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAppOpenAd(AppOpenAd ad) {
        appOpenAd = ad;
    }

    public void setAppOpenAdPresentationCallback(AppOpenAdPresentationCallback callback) {
        presentationCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (appOpenAd != null && presentationCallback != null) {
            AppOpenAdPresentationCallback callback = presentationCallback;
            // Cleared first so later attaches never report closed again; the real view waits for
            // the user to dismiss the ad.
            presentationCallback = null;
            new Handler(Looper.getMainLooper()).post(callback::onAppOpenAdClosed);
        }
    }
}
