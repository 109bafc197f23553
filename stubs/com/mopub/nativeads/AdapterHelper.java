// Stand-in for MoPub's native view helper (an outside ad service): inflates the binder's layout,
// fills the title, text and call to action, reports the impression on the main thread and a tap
// on the view or its call to action as a click.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHelper {

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        setText(view, viewBinder.titleId, nativeAd.title);
        setText(view, viewBinder.textId, nativeAd.text);
        setText(view, viewBinder.callToActionId, nativeAd.callToAction);
        View.OnClickListener click = v -> nativeAd.click(view);
        view.setOnClickListener(click);
        View cta = view.findViewById(viewBinder.callToActionId);
        if (cta != null) {
            cta.setOnClickListener(click);
        }
        // The impression is reported on the next main-thread turn whether or not the view is on
        // screen. The real helper waits until the view is seen.
        new Handler(Looper.getMainLooper()).post(() -> nativeAd.impression(view));
        return view;
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
