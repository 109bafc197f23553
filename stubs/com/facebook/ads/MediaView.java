// Stand-in for Facebook Audience Network's media view (an outside ad service): a plain
// FrameLayout; the layout gives it its placeholder colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Never renders the ad's image or video.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
