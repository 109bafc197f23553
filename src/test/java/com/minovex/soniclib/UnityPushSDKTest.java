/*
 * Tests local notifications scheduled through UnityPushSDK by checking the alarm manager, the
 * notification manager, the "com.sonic.bvc.push" preferences and the GameAnalytics log. The clock
 * is fixed to NOW before each test, so every fire date is an exact offset from it. awaitWork
 * queues a marker on MobileNotificationWork and waits for it to run, and the tests treat that as
 * the point where work queued earlier is done. armed() turns the scheduled alarms into a map from
 * request code, which is the notification id, to trigger time, so a whole schedule is compared at
 * once.
 */
package com.minovex.soniclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.dalriren.notifications.LocalNotification;
import com.dalriren.notifications.MobileNotificationWork;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Local notifications: UnityPushSDK and NotifyAnalyze over com.dalriren.notifications, wired by
 * AppDelegate. com.minovex.soniclib is instrumented so that its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.soniclib")
public class UnityPushSDKTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long NOW = 1_700_000_000_000L;

    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws InterruptedException {
        // Set before anything reads the clock, including the start work awaited next.
        SystemClock.setCurrentTimeMillis(NOW);
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        awaitWork(); // AppDelegate's start
    }

    @Test
    public void scheduleListArmsEachCancelsStaleIdsAndSaves() throws InterruptedException {
        // The overloads without a context need UnityPlayer.currentActivity, so an activity is
        // built first.
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPushSDK.scheduleNotificationList("[" + note(10, NOW + DAY, "a") + "," + note(20, NOW + 2 * DAY, "b") + "]");
        awaitWork();
        assertEquals(Map.of(10, NOW + DAY, 20, NOW + 2 * DAY), armed());
        // Scheduling the list sends one push_set_unity event.
        assertEquals(1, events("push_set_unity").size());

        // 20 is saved but no longer sent: its alarm goes
        String next = "[" + note(10, NOW + DAY, "a") + "," + note(30, NOW + 3 * DAY, "c") + "]";
        UnityPushSDK.scheduleNotificationList(context, next);
        awaitWork();
        assertEquals(Map.of(10, NOW + DAY, 30, NOW + 3 * DAY), armed());
        // The saved value is the JSON string exactly as passed in.
        assertEquals(next, prefs().getString("notification_content_key", ""));
        // The second list sends no further push_set_unity event.
        assertEquals(1, events("push_set_unity").size());
    }

    @Test
    public void singleScheduleCancelAndServiceState() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPushSDK.scheduleNotification(note(7, NOW + DAY, "a"));
        assertEquals(Map.of(7, NOW + DAY), armed());

        // The saved list holds id 7, so cancel has something to remove.
        prefs().edit().putString("notification_content_key", "[" + note(7, NOW + DAY, "a") + "]").commit();
        UnityPushSDK.cancelNotification(7);
        assertTrue(armed().isEmpty());
        // Cancelling the only saved notification removes the key entirely instead of saving an
        // empty list.
        assertTrue(prefs().getAll().isEmpty());

        // isServiceEnable follows whether the app's notifications are enabled.
        assertTrue(UnityPushSDK.isServiceEnable());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(UnityPushSDK.isServiceEnable());
    }

    @Test
    public void appStartRearmsSavedListAndSendsSetNativeOncePerDay() throws InterruptedException {
        assertEquals(1, events("push_set_native").size()); // AppDelegate's start, nothing saved

        prefs().edit().putString("notification_content_key", "[" + note(10, NOW + DAY, "a") + "]").commit();
        // Re-arms the saved id 10 at its saved time without a second push_set_native on the same
        // day.
        UnityPushSDK.getInstance().appScheduleNotificationList(context);
        awaitWork();
        assertEquals(Map.of(10, NOW + DAY), armed());
        assertEquals(1, events("push_set_native").size());

        // A last-sent date long past, in DateUtil's default yyyyMMdd form, makes the next start
        // send push_set_native again.
        prefs().edit().putString("set_remind_last_date_key", "20000101").commit();
        UnityPushSDK.getInstance().appScheduleNotificationList(context);
        awaitWork();
        assertEquals(2, events("push_set_native").size());
    }

    @Test
    public void firedAlarmPostsReportsAndMovesEverySavedOnByWholeWeeks() throws InterruptedException {
        // Three entries: 123 due exactly now, 20 ten days overdue, 30 one day ahead.
        UnityPushSDK.scheduleNotificationList(context, "[" + note(123, NOW, "c1") + ","
                + note(20, NOW - 10 * DAY, "c2") + "," + note(30, NOW + DAY, "c3") + "]");
        awaitWork();
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // Only alarm 123 is fired, found through its request code.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowAlarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 123) {
                shadowAlarms.fireAlarm(alarm);
            }
        }
        // Lets the main-thread work started by the fired alarm run, which posts the notification.
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(notifications).getNotification(123);
        assertEquals("title 123", posted.extras.getString(Notification.EXTRA_TITLE));
        List<String> reported = new ArrayList<>(events("push_receive"));
        reported.addAll(events("push_show"));
        assertEquals(2, reported.size());
        for (String event : reported) {
            // Both the receive and the show event name content id c1 and a two-digit push_time.
            assertTrue(event, event.matches(".*id=12\\b.*") && event.contains("push_id=c1")
                    && event.matches(".*push_time=\\d\\d\\b.*"));
        }
        // exactly now stays, ten days ago moves on two weeks, the future stays
        Map<Integer, Long> moved = Map.of(123, NOW, 20, NOW + 4 * DAY, 30, NOW + DAY);
        assertEquals(moved, armed());
        Map<Integer, Long> saved = new TreeMap<>();
        // The saved list is rewritten with the same moved dates.
        for (LocalNotification n : UnityPushSDK.getInstance().GetLocalNotificationList(context)) {
            saved.put(n.getId(), n.getFireDate());
        }
        assertEquals(moved, saved);
    }

    @Test
    public void nothingSavedGivesEmptyListAndNoReschedule() {
        // With nothing saved the list is empty, not null.
        assertTrue(UnityPushSDK.getInstance().GetLocalNotificationList(context).isEmpty());
        // With nothing saved this arms nothing and writes nothing; the key stays absent.
        UnityPushSDK.getInstance().updateNotificationData(context, LocalNotification.fromJson(note(1, NOW, "a")));
        assertTrue(armed().isEmpty());
        assertEquals("", prefs().getString("notification_content_key", ""));
    }

    @Test
    public void userDataBundleSurvivesTheRewrittenJson() {
        // userData mixes a string, an int, a number beyond int range, a double, a boolean and a
        // nested object.
        prefs().edit().putString("notification_content_key", "[{\"id\":1,\"fireDate\":" + (NOW + DAY)
                + ",\"userData\":{\"ContentId\":\"c1\",\"n\":5,\"big\":5000000000,\"f\":1.5,\"on\":true,"
                + "\"inner\":{\"k\":\"v\"}}}]").commit();
        // Null only rewrites the saved list; each bundle value must keep its JSON type: 5 as int,
        // 5000000000 as long, the nested object as a Bundle.
        UnityPushSDK.getInstance().updateNotificationData(context, null);

        Bundle data = UnityPushSDK.getInstance().GetLocalNotificationList(context).get(0).getUserData();
        assertEquals("c1", data.getString("ContentId"));
        assertEquals(5, data.getInt("n"));
        assertEquals(5_000_000_000L, data.getLong("big"));
        assertEquals(1.5, data.getDouble("f"), 0);
        assertTrue(data.getBoolean("on"));
        assertEquals("v", data.getBundle("inner").getString("k"));
    }

    private static String note(int id, long fireDate, String contentId) {
        // The title is "title <id>", which the fired-alarm test reads back from the posted
        // notification.
        return "{\"id\":" + id + ",\"fireDate\":" + fireDate + ",\"title\":\"title " + id
                + "\",\"text\":\"text\",\"userData\":{\"ContentId\":\"" + contentId + "\"}}";
    }

    private Map<Integer, Long> armed() {
        Map<Integer, Long> armed = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The request code is the notification id; two alarms with the same code would
            // collapse to the last one.
            armed.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs());
        }
        return armed;
    }

    private static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            // The trailing space keeps a name from matching a longer name that starts with it.
            if (item.msg.startsWith("sendEvent " + name + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private SharedPreferences prefs() {
        // Holds the saved list under notification_content_key and the last push_set_native date.
        return context.getSharedPreferences("com.sonic.bvc.push", Context.MODE_PRIVATE);
    }

    private static void awaitWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        MobileNotificationWork.run(done::countDown);
        // The five-second bound fails the test instead of letting it hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
