// Stand-in for Google Mobile Ads' native media view (an outside ad service): shows a plain
// placeholder colour with the scale type it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    private final ImageView image;

    public MediaView(Context context) {
        super(context);
        image = new ImageView(context);
        // A fixed colour in place of the ad's image or video.
        image.setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }
}
