// Replacement for the Glide image loader (its AAR needs packages not served here): with(View)
// gives a RequestManager; the image is decoded when into(ImageView) is called.
package com.bumptech.glide;

import android.view.View;

public class Glide {

    /**
     * Not tied to the view's lifecycle, unlike real Glide.
     */
    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
