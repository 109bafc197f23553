package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.minovex.feedback.LocalFeedbackServer;
import com.minovex.feedbackui.FeedbackActivity;
import com.minovex.feedbackui.FeedbackUIManager;
import com.minovex.feedbackui.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The feedback screen as the game's scripts open it: show with the config, then the user picks a
 * topic, types, adds one image and submits to the local server stand-in.
 */
public class FeedbackExample {
    static void run(Activity activity) throws Exception {
        try (LocalFeedbackServer server = new LocalFeedbackServer()) {
            // A fresh process has no config yet (tests in the same run may have left one).
            FeedbackUIManager.instance = null;
            String json = "{\"apiKey\":\"example-key\",\"secret\":\"example-secret\",\"serverFilePath\":\"" + server.url()
                    + "\",\"packageName\":\"" + activity.getPackageName() + "\",\"versionName\":\"1.0\","
                    + "\"versionCode\":\"1\",\"uuid\":\"example-uuid\",\"uid\":\"42\",\"isDebug\":false}";
            FeedbackUIManager.show(activity, json, true, "{\"level\":\"12\"}");
            Intent started = shadowOf(activity).getNextStartedActivity();
            FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

            ((RadioButton) screen.findViewById(R.id.feedback_topic_suggestion)).performClick();
            ((EditText) screen.findViewById(R.id.feedback_content)).setText("The daily puzzle did not load.");
            RecyclerView images = screen.findViewById(R.id.feedback_image_list);
            images.getChildAt(0).findViewById(R.id.uploadIv).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            File image = new File(screen.getCacheDir(), "screenshot.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            screen.findViewById(R.id.feedback_submit).performClick();

            LocalFeedbackServer.Received received = server.take();
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("feedback server received fields " + received.fields);
            System.out.println("feedback server received files " + received.files + ", api key "
                    + received.headers.get("X-Api-Key") + ", signed " + (received.headers.get("X-Signature") != null));
            System.out.println("feedback screen " + (screen.isFinishing() ? "closed" : "still open")
                    + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
