/*
 * Sends rewarded-ad analytics events to the listener given by setEventSender. Each public report
 * method builds a Bundle with the ad id, a fixed sdk_version, and the request id under "position".
 * report then logs the Bundle and hands the dispatch to TaskExecutor. Until a sender is set, or
 * after it is set to null, every event is dropped silently.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import com.minovex.cp.common.TaskExecutor;

import app.callback.AdEventListener;

public class RewardStats {

    /**
     * This field is read by report's null check and read again when the queued dispatch runs.
     */
    private static AdEventListener mEventSender;

    private static void dispatch(String event, Bundle eventData) {
        mEventSender.sendEvent(event, eventData);
    }

    /**
     * Each key gets one line, for example "[ ad_id = a1 ] --> String". The text is built on every
     * call but printed only when debug logging is on.
     */
    private static void logBundle(String header, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append(header).append(':').append('\n');
        for (String key : bundle.keySet()) {
            sb.append("[ " + key).append(" = ").append(bundle.get(key)).append(" ]").append(" --> ")
                    .append(bundle.get(key) == null ? "null" : bundle.get(key).getClass().getSimpleName())
                    .append('\n');
        }
        if (DebugLog.isEnabled()) {
            Log.i("CpReward.Stats", sb.toString());
        }
    }

    public static void setEventSender(AdEventListener eventSender) {
        mEventSender = eventSender;
    }

    public static void reportClick(String reqID, String ad_id) {
        // The catch-all keeps any failure in building or reporting the event from reaching the
        // caller.
        try {
            Bundle eventData = new Bundle();
            eventData.putString("ad_id", ad_id);
            eventData.putString("sdk_version", "1.0.0.0");
            eventData.putString("position", reqID);
            report("cp_rewarded_ad_click", eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportClose(String reqID, String ad_id) {
        try {
            Bundle eventData = new Bundle();
            eventData.putString("ad_id", ad_id);
            eventData.putString("sdk_version", "1.0.0.0");
            eventData.putString("position", reqID);
            report("cp_rewarded_ad_close", eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportRewarded(String reqID, String ad_id) {
        try {
            Bundle eventData = new Bundle();
            eventData.putString("ad_id", ad_id);
            eventData.putString("sdk_version", "1.0.0.0");
            eventData.putString("position", reqID);
            report("cp_rewarded_ad_rewarded", eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportShow(String reqID, String ad_id) {
        try {
            Bundle eventData = new Bundle();
            eventData.putString("ad_id", ad_id);
            eventData.putString("sdk_version", "1.0.0.0");
            eventData.putString("position", reqID);
            report("cp_rewarded_ad_show", eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportShowError(String reqID, String ad_id, String error_msg) {
        try {
            Bundle eventData = new Bundle();
            eventData.putString("ad_id", ad_id);
            eventData.putString("sdk_version", "1.0.0.0");
            eventData.putString("position", reqID);
            // Only this event adds error_message. A null message is stored as a null value and
            // logged as "null".
            eventData.putString("error_message", error_msg);
            report("cp_rewarded_ad_show_error", eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void report(String event, Bundle data) {
        if (mEventSender == null) {
            return;
        }
        logBundle(event, data);
        // The Bundle is not changed after this point, so the lambda can read it whenever the task
        // runs.
        TaskExecutor.execute(() -> dispatch(event, data));
    }

}
