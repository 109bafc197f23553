// Stand-in for Vungle's banner view (an outside ad service): a plain labelled view; destroyAd
// takes the label away.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VungleBanner extends FrameLayout {

    public VungleBanner(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroyAd() {
        removeAllViews();
    }
}
