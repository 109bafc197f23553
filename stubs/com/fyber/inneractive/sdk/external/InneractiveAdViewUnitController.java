// Stand-in for Fyber's banner controller (an outside ad service): bindView puts a plain labelled
// view in the container and reports the impression on the main thread; a tap on it reports the
// click, the expanded ad, and its collapse when the user comes back.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;
    private TextView adView;

    public void setEventsListener(InneractiveAdViewEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void bindView(ViewGroup container) {
        adView = new TextView(container.getContext());
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(v -> {
            if (eventsListener != null) {
                // All three events fire at once on the tap, with nothing opened in between.
                eventsListener.onAdClicked(spot);
                eventsListener.onAdExpanded(spot);
                eventsListener.onAdCollapsed(spot);
            }
        });
        float density = container.getResources().getDisplayMetrics().density;
        // Always 320 by 50 dp, whatever ad was asked for.
        container.addView(adView, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) {
                eventsListener.onAdImpression(spot);
            }
        });
    }

    @Override
    void destroy() {
        eventsListener = null;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
