// Stand-in for Facebook Audience Network's banner (an outside ad service): a plain labelled view
// of the size's height; a load reports loaded on the main thread, and the impression is reported
// once the view is on screen (attached to a window). A destroyed banner is invalidated and leaves
// its container.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (adSize.getHeight() * density)));
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        // Every load succeeds here. The real banner can report onError, for example on no fill.
        report(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An impression is logged only if loading finished before attach. A banner attached first
        // never logs one here, unlike the real SDK.
        if (loaded && !impressed) {
            impressed = true;
            report(() -> listener.onLoggingImpression(this));
        }
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void report(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                event.run();
            }
        });
    }
}
