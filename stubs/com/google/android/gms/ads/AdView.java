// Stand-in for Google Mobile Ads' banner view (an outside ad service): a plain labelled view of
// the set size; a load reports loaded (or the test-set error) on the main thread, and each time
// the view is put on screen it pays a paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
        setLayoutParams(new ViewGroup.LayoutParams(width, (int) (adSize.height * density)));
    }

    /**
     * The id is ignored; any id loads the same placeholder.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        int errorCode = MobileAds.sLoadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (errorCode != 0) {
                adListener.onAdFailedToLoad(errorCode);
            } else {
                // Names this class as the adapter, not a mediation network's adapter.
                responseInfo = new ResponseInfo(AdView.class.getName());
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pays on every attach after a load, so re-adding the view pays again; the real AdView
        // reports paid events per impression.
        if (responseInfo != null && paidEventListener != null) {
            paidEventListener.onPaidEvent(AdValue.standIn());
        }
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        paidEventListener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
