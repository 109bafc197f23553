/*
 * Base that the large push styles extend for two shared steps: logging a push event through
 * Analyze with the push's id, type and style, and leaving the large push screen for the app.
 */
package com.minovex.soniclib.largepush.style;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minovex.soniclib.largepush.LargePushData;
import com.minovex.soniclib.util.Analyze;

/**
 * What the large push styles share: the push's events and the way into the app.
 */
public abstract class BasePushUiStyle implements ILargePushUiStyle {

    /**
     * Sends the event with the push's id, type and style.
     */
    protected void sendPushEvent(String eventName, LargePushData data) {
        Bundle bundle = new Bundle();
        // Every event carries these same three keys; a null field is put into the bundle as a null
        // string.
        bundle.putString("push_id", data.getPushId());
        bundle.putString("push_type", data.getPushType());
        bundle.putString("style", data.getStyle());
        Analyze.sendEvent(eventName, bundle);
    }

    /**
     * Opens the app's launch activity and closes the large push screen.
     */
    protected void gotoSplash(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // null when the package has no launcher activity; in that case nothing starts, but the
        // screen still closes.
        if (launch != null) {
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
