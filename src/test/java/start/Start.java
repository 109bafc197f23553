/*
 * Runs the app end to end under Robolectric in one test. It starts the launcher activity, then
 * acts as the game scripts, calling the cross-promo, ad, local-notification, feedback and push
 * bridges in turn and printing what each gives back. Every step uses the application and activity
 * made first. The asynchronous steps are awaited with waitFor, which runs the main looper between
 * polls. The push step talks to a local PushServerStandIn that exists only inside its try block.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalriren.unity.cprewarded.CPRewardedBridge;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.feedbackui.FeedbackActivity;
import com.minovex.feedbackui.FeedbackUIManager;
import com.minovex.push.service.MinovexPushService;
import com.minovex.soniclib.UnityPushSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.util.FileUtils;
import pushdata.PushConfig;
import pushsdk.PushServerStandIn;

/**
 * The app's start, hosted by Robolectric (README: "Start"): it builds the Application and the
 * launcher activity from the manifest, then plays the game scripts' part, calling each bridge
 * once and printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Sends Log output, the libraries' logging included, to standard out so it prints
        // alongside the results.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, post-create, resume and visible, so the activity is fully up
        // before any bridge uses it.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("started " + app.getPackageName() + " (" + app.getClass().getName() + "), launcher "
                + UnityPlayer.currentActivity.getClass().getName());

        CPRewardedBridge.initialize(0, "CPRewarded");
        CPRewardedBridge.show("level_complete", 3);
        // getNextStartedActivity takes the intent that show started off Robolectric's record, and
        // gives null if nothing was started.
        System.out.println("cross-promo: show opened " + shadowOf(activity).getNextStartedActivity());

        // A one-element array, because the anonymous listener can capture only effectively final
        // locals yet must set the flag.
        boolean[] inited = {false};
        MinovexAd.init(app, FileUtils.readAsset(app, "adsdk_config.json"), false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("adsdk: init success, placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                // Set on error too, so waitFor stops at once instead of running to its timeout.
                inited[0] = true;
                System.out.println("adsdk: init error " + error);
            }
        }, (name, bundle) -> System.out.println("adsdk: event " + name), false, "player-1");
        waitFor(() -> inited[0]);
        MinovexAd.setMainActivity(activity);
        MinovexAd.setADListener("interstitial_level_end",
                new RecordingADListener("interstitial_level_end", line -> System.out.println("adsdk: " + line)));
        MinovexAd.load("interstitial_level_end");
        // If the ad never reports valid, waitFor just times out and show is still called.
        waitFor(() -> MinovexAd.isValid("interstitial_level_end", false, "level_end", false));
        System.out.println("adsdk: isValid " + MinovexAd.isValid("interstitial_level_end", false, "level_end"));
        MinovexAd.show("interstitial_level_end", "level_end");
        // Runs the callbacks that show posted to the main thread, so the listener's lines print
        // before the next step.
        ShadowLooper.idleMainLooper();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // fireDate is in epoch milliseconds, one minute ahead, so the alarm lies in the future.
        UnityPushSDK.scheduleNotificationList("[{\"id\":10,\"fireDate\":" + (System.currentTimeMillis() + 60_000)
                + ",\"title\":\"Daily puzzle\",\"text\":\"A new puzzle is waiting\",\"userData\":{\"ContentId\":\"daily\"}}]");
        waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        System.out.println("notifications: " + shadowOf(alarms).getScheduledAlarms().size() + " alarm scheduled");

        FeedbackUIManager.init("{\"apiKey\":\"example-key\",\"packageName\":\"" + app.getPackageName() + "\",\"versionCode\":\"1\"}");
        FeedbackUIManager.show(activity, true, "{\"level\":\"12\"}");
        // Robolectric records started activities without launching them, so this intent is built
        // into a FeedbackActivity by hand.
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        System.out.println("feedback: screen open " + !screen.isFinishing() + ", " + feedback);

        // try-with-resources closes the server when the push step ends, even on an exception.
        try (PushServerStandIn server = new PushServerStandIn()) {
            // Points token uploads at the local server and keeps the existing request data.
            PushConfig.getInstance().config(server.tokenUrl(), PushConfig.getInstance().getRequestData());
            MinovexPushService service = Robolectric.buildService(MinovexPushService.class).create().get();
            // The push goes straight to handleIntent as intent extras, with no Firebase connection
            // involved.
            service.handleIntent(new Intent().putExtra("from", "sender").putExtra("push_id", "p42")
                    .putExtra("push_type", "daily").putExtra("title", "Daily verse").putExtra("text", "Today's puzzle is ready"));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("push: posted \"" + n.extras.getString(Notification.EXTRA_TITLE) + "\"");
            }
            // A token-refresh intent; the printed server.uploads shows what reached the local
            // server.
            service.handleIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "example-token"));
            System.out.println("push: the server received " + server.uploads);
        }
    }

    /**
     * Polls done up to 250 times, idling the main looper and sleeping 20 ms each round, so it
     * waits about 5 seconds at most. On timeout it throws nothing and callers carry on. If done is
     * already true it returns without idling.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
