/*
 * Renders a large push from layout large_push_b. init wires the close frame to finish the activity
 * and the card container to log push_click and then call gotoSplash. It fills the body and button
 * texts from the data and logs push_show when setup is done.
 */
package com.minovex.soniclib.largepush.style;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.minovex.soniclib.R;
import com.minovex.soniclib.largepush.LargePushData;

public class LargePushUiStyleB extends BasePushUiStyle {
    @Override
    public int getLayoutId() {
        return R.layout.large_push_b;
    }

    @Override
    public void init(Activity activity, View rootView, LargePushData data) {
        FrameLayout frameClose = rootView.findViewById(R.id.frame_close);
        ConstraintLayout clParent = rootView.findViewById(R.id.cl_parent);
        TextView tvBodyContent = rootView.findViewById(R.id.tv_body_content);
        TextView tvBtnContent = rootView.findViewById(R.id.tv_btn_content);
        // No analytics event is recorded for a close, unlike a card tap.
        frameClose.setOnClickListener(v -> activity.finish());
        clParent.setOnClickListener(v -> {
            sendPushEvent("push_click", data);
            gotoSplash(activity);
        });
        tvBodyContent.setText(data.getBodyContent());
        tvBtnContent.setText(data.getBtnContent());

        // Each init call sends one show event, so repeated setup produces duplicates.
        sendPushEvent("push_show", data);
    }
}
