/*
 * launch parks the ad and callback in TempStore and starts this activity with the key, request id
 * and countdown in the intent. onCreate takes them back and hands them to a viewer built by
 * BaseAdController. Whenever there is nothing to show, the activity finishes itself; only a
 * missing viewer is reported to the callback.
 */
package com.minovex.cp.core.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minovex.cp.common.AdObject;

import java.util.UUID;

import ad.image.AdViewer;
import ad.image.BaseAdController;
import app.callback.AdCallbackWrapper;
import app.core.TempStore;

/**
 * The full-screen ad. The ad and its callback can't go through the intent, so they wait in
 * TempStore under a key the intent carries, and the activity takes them once.
 */
public class CPAdActivity extends Activity {

    private static final String EXTRA_KEY = "cp_ad_key";
    private static final String EXTRA_REQ_ID = "cp_ad_req_id";
    private static final String EXTRA_DELAY = "cp_ad_delay";

    public static void launch(Context context, AdObject ad, String reqId, AdCallbackWrapper callback,
                              int delaySeconds) {
        // A random key per launch keeps two pending ads from overwriting each other in TempStore.
        String key = UUID.randomUUID().toString();
        TempStore.put(key + ".ad", ad);
        TempStore.put(key + ".callback", callback);
        Intent intent = new Intent(context, CPAdActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_REQ_ID, reqId);
        intent.putExtra(EXTRA_DELAY, delaySeconds);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String key = intent.getStringExtra(EXTRA_KEY);
        AdObject ad = (AdObject) TempStore.take(key + ".ad");
        AdCallbackWrapper callback = (AdCallbackWrapper) TempStore.take(key + ".callback");
        if (ad == null || callback == null) {
            // Already taken: this screen was created again for an ad that was shown.
            finish();
            return;
        }
        String reqId = intent.getStringExtra(EXTRA_REQ_ID);
        // The countdown defaults to 0 seconds when the extra is absent.
        AdViewer viewer = BaseAdController.create(ad, callback, reqId, intent.getIntExtra(EXTRA_DELAY, 0));
        if (viewer == null) {
            // The callback hears the failure before the screen closes, with the ad type named in
            // the message.
            callback.onAdShowError(reqId, ad, "no viewer for " + ad.getAdType());
            finish();
            return;
        }
        // false means the viewer did not take the screen, so the empty activity closes; the
        // callback is not told here.
        if (!viewer.show(this)) {
            finish();
        }
    }
}
