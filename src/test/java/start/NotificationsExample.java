package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.dalriren.notifications.MobileNotificationWork;
import com.minovex.soniclib.UnityPushSDK;

import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Local notifications: the game schedules two from JSON (one a minute ahead), cancels the other,
 * and the alarm fires a minute later; NotifyAnalyze's events show in the log.
 */
class NotificationsExample {

    static void run(Activity activity) {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        String json = "[{\"id\":10,\"fireDate\":" + (now + 60_000) + ",\"title\":\"Daily puzzle\","
                + "\"text\":\"A new puzzle is waiting\",\"userData\":{\"ContentId\":\"daily\"}},"
                + "{\"id\":20,\"fireDate\":" + (now + 3_600_000) + ",\"title\":\"Come back\","
                + "\"text\":\"Your words miss you\",\"userData\":{\"ContentId\":\"return\"}}]";
        System.out.println("notifications: service enabled " + UnityPushSDK.isServiceEnable());
        UnityPushSDK.scheduleNotificationList(json);
        awaitWork();
        System.out.println("notifications: scheduled " + shadowOf(alarms).getScheduledAlarms().size() + " alarms");
        UnityPushSDK.cancelNotification(20);
        System.out.println("notifications: after cancel(20) " + shadowOf(alarms).getScheduledAlarms().size() + " alarm");
        // Robolectric's alarm shadow holds alarms until fired: fire the first due (a minute ahead),
        // then the main looper delivers its broadcast to the receiver.
        ShadowAlarmManager.ScheduledAlarm due = shadowOf(alarms).peekNextScheduledAlarm();
        System.out.println("notifications: firing the alarm due in "
                + (due.getTriggerAtMs() - now) / 1000 + " s");
        shadowOf(alarms).fireAlarm(due);
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notifications: posted \"" + n.extras.getString(Notification.EXTRA_TITLE) + "\" / \""
                    + n.extras.getString(Notification.EXTRA_TEXT) + "\" on channel " + n.getChannelId());
        }
    }

    /** The list is scheduled on MobileNotificationWork's thread: wait for the jobs before it. */
    private static void awaitWork() {
        CountDownLatch done = new CountDownLatch(1);
        MobileNotificationWork.run(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
