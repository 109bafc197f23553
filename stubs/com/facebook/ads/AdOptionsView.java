// Stand-in for Facebook Audience Network's ad options (AdChoices) view (an outside ad service): a
// small label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdOptionsView extends TextView {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        // A label, not the real clickable AdChoices icon.
        setText("AdChoices");
        setTextSize(10);
        setTextColor(Color.DKGRAY);
    }
}
