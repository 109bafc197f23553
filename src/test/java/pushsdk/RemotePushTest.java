/*
 * Sends remote pushes through MinovexPushService under Robolectric. deliver builds a RemoteMessage
 * bundle. onMessageReceived posts a notification under the push id's hashCode and adds a
 * full-screen intent to LargePushActivity when large-push body and style are present and
 * large_push_test is not "false". The large push screen is built from that saved intent and
 * checked for its texts, its analytics events and where it goes on tap. A new token is uploaded as
 * JSON to a local server whose address replaces only the URL in PushConfig.
 */
package pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.minovex.push.service.MinovexPushService;
import com.minovex.soniclib.R;
import com.minovex.soniclib.largepush.LargePushActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import pushdata.PushConfig;

/**
 * Remote push through MinovexPushService, with the push SDK as AppDelegate starts it: the
 * notification, the large push screen and the token upload.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly created service.
     */
    private final MinovexPushService service = Robolectric.buildService(MinovexPushService.class).create().get();

    @Test
    public void largePushIsPostedWithItsScreenThatSendsEventsAndOpensTheApp() {
        deliver("p1", "true", "Words are waiting", "B");
        Notification n = posted("p1");
        assertEquals("Title p1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text p1", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the full-screen PendingIntent.
        Intent fullScreen = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(LargePushActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals("p1", fullScreen.getStringExtra("push_id")); // the tap intent's extras come along

        LargePushActivity screen = Robolectric.buildActivity(LargePushActivity.class, fullScreen).setup().get();
        assertEquals("Words are waiting", ((TextView) screen.findViewById(R.id.tv_body_content)).getText().toString());
        assertEquals("Play p1", ((TextView) screen.findViewById(R.id.tv_btn_content)).getText().toString());
        // Opening the screen sends push_show with the push type, id and style.
        assertEquals(List.of("sendEvent push_show Bundle[{push_type=daily, push_id=p1, style=B}]"), events());
        // A tap anywhere on the layout sends push_click, opens UnityPlayerActivity and finishes
        // the screen.
        screen.findViewById(R.id.cl_parent).performClick();
        assertEquals("push_click", events().get(1).split(" ")[1]);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // style A: the close box only closes
        deliver("p2", null, "Another chapter", "A");
        Activity second = Robolectric.buildActivity(LargePushActivity.class,
                shadowOf(posted("p2").fullScreenIntent).getSavedIntent()).setup().get();
        second.findViewById(R.id.frame_close).performClick();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        // Three events: show and click for p1, show for p2; the close box sends nothing.
        assertEquals(3, events().size());
    }

    @Test
    public void noFullScreenIntentWithoutLargePushDataOrWithTheTestOff() {
        // Without body and style, the notification is still posted but has no full-screen intent.
        deliver("p3", "true", null, null);
        assertNotNull(posted("p3"));
        assertNull(posted("p3").fullScreenIntent);
        deliver("p4", "false", "Body", "B");
        assertNull(posted("p4").fullScreenIntent);
    }

    @Test
    public void newTokenIsUploadedWithTheAppsRequestDataToTheConfiguredAddress() throws Exception {
        // The server is closed even when an assertion fails.
        try (PushServerStandIn server = new PushServerStandIn()) {
            PushConfig config = PushConfig.getInstance();
            config.config(server.tokenUrl(), config.getRequestData()); // only the address is pointed here
            service.handleIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1"));
            // The upload has arrived by the time handleIntent returns.
            assertEquals(1, server.uploads.size());
            JSONObject upload = new JSONObject(server.uploads.get(0));
            assertEquals("t1", upload.getString("token"));
            // The upload carries the token, the package name and Build.MODEL.
            assertEquals(context.getPackageName(), upload.getString("app"));
            assertEquals(Build.MODEL, upload.getString("device_model"));
        }
    }

    private void deliver(String pushId, String largePushTest, String body, String style) {
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("push_id", pushId);
        message.putString("push_type", "daily");
        message.putString("title", "Title " + pushId);
        message.putString("text", "Text " + pushId);
        // Null arguments are put as null values, which the service treats the same as absent keys.
        message.putString("large_push_test", largePushTest);
        message.putString("large_push_body", body);
        message.putString("large_push_btn", "Play " + pushId);
        message.putString("large_push_style", style);
        service.onMessageReceived(new RemoteMessage(message));
    }

    private Notification posted(String pushId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Remote notifications are posted under the push id's hashCode.
        return shadowOf(manager).getNotification(pushId.hashCode());
    }

    private static List<String> events() {
        // Keeps only messages about this test's pushes, so events logged at app start are left
        // out.
        return ShadowLog.getLogsForTag("GameAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.contains("push_id=p")).collect(Collectors.toList());
    }
}
