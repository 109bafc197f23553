package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalriren.unity.cprewarded.CPRewardedBridge;
import com.minovex.cp.common.TaskExecutor;
import com.minovex.cp.core.R;
import com.minovex.cp.core.ad.CPAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cross-promotion rewarded ad as the game's scripts use it: initialize, show, then the user
 * waits out the countdown, taps the label and closes.
 */
class CrossPromoExample {

    static void run(Activity activity) {
        int unitySeen = ShadowLog.getLogsForTag("UnityPlayer").size();
        int analyticsSeen = ShadowLog.getLogsForTag("GameAnalytics").size();

        CPRewardedBridge.initialize(0, "CPRewarded");
        CPRewardedBridge.show("level_complete", 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CPAdActivity ad = Robolectric.buildActivity(CPAdActivity.class, intent).setup().get();
        System.out.println("cross-promo ad shown: \"" + text(ad, R.id.h) + "\" / \"" + text(ad, R.id.e)
                + "\" / [" + text(ad, R.id.f) + "], close view " + text(ad, R.id.d));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("after 3 s the close view reads " + text(ad, R.id.d));
        ad.findViewById(R.id.f).performClick();
        Intent store = shadowOf(ad.getApplication()).getNextStartedActivity();
        System.out.println("label tap opened " + (store == null ? "nothing" : store.getDataString()));
        ad.findViewById(R.id.d).performClick();
        System.out.println("close tapped, ad screen finishing: " + ad.isFinishing());

        try {
            CountDownLatch sent = new CountDownLatch(1);
            TaskExecutor.execute(sent::countDown);
            sent.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        print("reached UnitySendMessage:", ShadowLog.getLogsForTag("UnityPlayer"), unitySeen);
        print("reached GameAnalytics:", ShadowLog.getLogsForTag("GameAnalytics"), analyticsSeen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void print(String header, List<ShadowLog.LogItem> logs, int from) {
        System.out.println(header);
        for (ShadowLog.LogItem item : logs.subList(from, logs.size())) {
            System.out.println("  " + item.msg);
        }
    }
}
