/*
 * Fills the image ad layout with the ad's title, a randomly picked button text, a countdown close
 * control, a clickable label and two asset images. Show, close, countdown-end and click events are
 * reported through the callback wrapper, and clicking the label opens the ad URL.
 */
package ad.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AdManager;
import app.core.CpApp;
import app.core.DebugLog;

import adwidget.CloseCallback;

import com.bumptech.glide.Glide;
import com.minovex.cp.common.StaticImageAdObject;
import com.minovex.cp.core.R;
import com.minovex.cp.core.ad.CloseView;

import app.callback.AdCallbackWrapper;

import navigation.UrlLauncher;

public class ImageAdController extends BaseAdController<StaticImageAdObject> {

    public ImageAdController(StaticImageAdObject ad, AdCallbackWrapper wrapper, String placement, int delaySeconds) {
        super(ad, wrapper, placement, delaySeconds);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void bindView(Activity activity) {
        TextView tvTitle = activity.findViewById(R.id.h);
        tvTitle.setText(ad.getTitleRes());

        TextView btn = activity.findViewById(R.id.e);
        btn.setText(ad.pickRandomVariant());

        CloseView ivClose = activity.findViewById(R.id.d);
        // Closing reports onAdClose and then finishes the activity; the countdown end only
        // reports, leaving the screen open.
        ivClose.setCallback(new CloseCallback() {
            @Override
            public void onClose() {
                callback.onAdClose(placement, ad);
                activity.finish();
            }

            @Override
            public void onCountdownEnd() {
                callback.onAdCountdownEnd(placement, ad);
            }
        });
        ivClose.startCountDown(delaySeconds);

        TextView tvLabel = activity.findViewById(R.id.f);
        tvLabel.setText(ad.getLabelRes());
        tvLabel.setOnClickListener(v -> handleClick(activity, v));

        ImageView ivIcon = activity.findViewById(R.id.g);
        ImageView ivBg = activity.findViewById(R.id.a);
        Glide.with(ivIcon).load("file:///android_asset/" + ad.getIconPath()).into(ivIcon);
        Glide.with(ivIcon).load("file:///android_asset/" + ad.getBackgroundPath()).into(ivBg);

        // Reached only after every view was bound; an earlier exception skips it and goes to
        // onAdShowError in the base class.
        callback.onAdShow(placement, ad);
    }

    private void handleClick(Activity activity, View v) {
        CpApp app = CpApp.current();
        // The ad URL is a format string whose first placeholder gets the app display name, or an
        // empty string when there is no current app; for example a URL ending in ?app=%s with name
        // Demo ends in ?app=Demo.
        String url = String.format(ad.getUrl(), app != null ? app.getDisplayName() : "");
        UrlLauncher.openUrl(activity.getApplicationContext(), url, AdManager.getInstance().getChannel());
        callback.onAdClick(placement, ad);
        if (DebugLog.isEnabled()) {
            DebugLog.logInfo("ImageAdController:", "click url " + url);
        }
    }
}
