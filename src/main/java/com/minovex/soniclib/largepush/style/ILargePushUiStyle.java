/*
 * A large-push screen style supplies a layout id, then binds LargePushData to that layout's
 * inflated root view.
 */
package com.minovex.soniclib.largepush.style;

import android.app.Activity;
import android.view.View;

import com.minovex.soniclib.largepush.LargePushData;

public interface ILargePushUiStyle {
    int getLayoutId();

    void init(Activity activity, View rootView, LargePushData data);
}
