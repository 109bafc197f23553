package start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.TextView;

import com.dalriren.unity.adsdk.analytcs_delegate.CustomEventHelper;
import com.dalriren.unity.adsdk.analytcs_delegate.FacebookPurchaseData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.minovex.push.service.MinovexPushService;
import com.minovex.soniclib.R;
import com.minovex.soniclib.UnityAppAliveSDK;
import com.minovex.soniclib.largepush.LargePushActivity;

import org.robolectric.Robolectric;

import app.util2.PushLog;
import pushdata.PushConfig;
import pushsdk.PushServerStandIn;

/**
 * Remote push, large push, keep-alive and the custom events: Firebase delivers a large push in
 * style B and a new token to the push service (the push server is a local stand-in), the game
 * turns keep-alive on and sets its custom Grt events.
 */
class PushExample {

    static void run(Activity activity) {
        PushLog.setEnabled(true);
        try (PushServerStandIn server = new PushServerStandIn()) {
            PushConfig.getInstance().config(server.tokenUrl(), PushConfig.getInstance().getRequestData());
            MinovexPushService service = Robolectric.buildService(MinovexPushService.class).create().get();

            Intent message = new Intent();
            message.putExtra("from", "example-sender");
            message.putExtra("push_id", "p42");
            message.putExtra("push_type", "daily");
            message.putExtra("title", "Daily verse");
            message.putExtra("text", "Today's puzzle is ready");
            message.putExtra("large_push_test", "true");
            message.putExtra("large_push_body", "A new chapter of words is open");
            message.putExtra("large_push_btn", "Play now");
            message.putExtra("large_push_style", "B");
            service.handleIntent(message);
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (n.fullScreenIntent == null) {
                    continue;
                }
                Intent fullScreen = shadowOf(n.fullScreenIntent).getSavedIntent();
                System.out.println("push: posted \"" + n.extras.getString(Notification.EXTRA_TITLE) + "\" / \""
                        + n.extras.getString(Notification.EXTRA_TEXT) + "\", full screen "
                        + fullScreen.getComponent().getClassName());
                LargePushActivity screen = Robolectric.buildActivity(LargePushActivity.class, fullScreen).setup().get();
                System.out.println("push: large push screen \""
                        + ((TextView) screen.findViewById(R.id.tv_body_content)).getText() + "\" ["
                        + ((TextView) screen.findViewById(R.id.tv_btn_content)).getText() + "]");
                screen.findViewById(R.id.cl_parent).performClick();
                System.out.println("push: card tapped, opens " + shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }

            service.handleIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "example-token"));
            System.out.println("push: the server received " + server.uploads);
        }

        UnityAppAliveSDK.setAppAliveEnable(true);
        System.out.println("keep-alive: enabled " + UnityAppAliveSDK.getInstance().isOpenEnable());
        UnityAppAliveSDK.getInstance().openAppAlive(activity); // what AppDelegate does at the next start
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Activity.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            System.out.println("keep-alive: job " + job.getService().getShortClassName() + " every "
                    + job.getIntervalMillis() / 60000 + " min");
        }
        for (Account account : AccountManager.get(activity).getAccounts()) {
            System.out.println("keep-alive: account " + account + ", periodic syncs "
                    + ContentResolver.getPeriodicSyncs(account, "bible.wordgame.words.connect.crossword.cookies.sync").size());
        }

        CustomEventHelper.setGrtAFEventNames("[\"af_grt_1\",\"af_grt_2\"]");
        CustomEventHelper.initCustomGrtData("af_grt_custom", "[\"Facebook Ads\",\"googleadwords_int\"]", 1, 3);
        CustomEventHelper.setLiveDay(2);
        CustomEventHelper.setMediaSource("Facebook Ads");
        CustomEventHelper.addFacebookGrtData("fb_grt_purchase", "0.99");
        System.out.println("events: af_grt_1 is an AF Grt event " + CustomEventHelper.isAfGrtEvent("af_grt_1")
                + ", custom event " + CustomEventHelper.getCustomGrtEventName() + " fires " + CustomEventHelper.isAfCustomGrtEvent());
        for (FacebookPurchaseData data : CustomEventHelper.getFacebookGrtDataList()) {
            System.out.println("events: facebook purchase " + data.getEventName() + " " + data.getEventAmount());
        }
    }
}
