/*
 * Reads the push's data from its launch intent, picks a style object from data.getStyle(), and
 * inflates that style's layout as the whole content. It then hands the view and the data to the
 * style.
 */
package com.minovex.soniclib.largepush;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minovex.soniclib.largepush.style.ILargePushUiStyle;
import com.minovex.soniclib.largepush.style.LargePushUiStyleA;
import com.minovex.soniclib.largepush.style.LargePushUiStyleB;

/**
 * The large push screen, opened by a push notification's full-screen intent: the push's
 * LargePushData (extra "large_push_data_key") shown in its style, B or else A.
 */
public class LargePushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LargePushData data = (LargePushData) getIntent().getSerializableExtra("large_push_data_key");
        // When the activity is started without the extra, it closes at once and shows nothing.
        if (data == null) {
            finish();
            return;
        }
        // Any style other than exactly "B", including null, falls back to A.
        ILargePushUiStyle style = "B".equals(data.getStyle()) ? new LargePushUiStyleB() : new LargePushUiStyleA();
        // With a null parent, the layout params declared on the layout's root element are not
        // applied.
        View rootView = getLayoutInflater().inflate(style.getLayoutId(), null);
        setContentView(rootView);
        style.init(this, rootView, data);
    }
}
