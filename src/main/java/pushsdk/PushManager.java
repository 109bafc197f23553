/*
 * Turns data messages into posted notifications and uploads push tokens over HTTP. handleMessage
 * needs SdkInitializer.init to have stored a context first. It parses the map with
 * PushPayload.fromData, lets the optional listener see the raw map, then builds and posts the
 * notification, asking the optional provider for a full-screen intent. sendToken reads the upload
 * address from PushConfig and posts the RequestData JSON with the token added. Any thread may set
 * the listener and provider, which are volatile; handleMessage reads each once per call.
 */
package pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.minovex.push.normalfloat.FullScreenIntentProvider;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.util2.PushLog;
import pushdata.PushConfig;
import pushdata.PushPayload;
import pushdata.RequestData;

/**
 * Posts the pushes of Firebase data messages and uploads Firebase tokens to the push server.
 * Firebase calls the service, and so these, on its own worker thread, not the main thread.
 */
public class PushManager {
    private static final String CHANNEL_ID = "remote_push";
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PushManager sInstance = new PushManager();

    private volatile FullScreenIntentProvider mFullScreenIntentProvider;
    private volatile OnPushDataListener mOnPushDataListener;

    /**
     * Hears each push's whole data payload before its notification is posted.
     */
    public interface OnPushDataListener {
        void onPushData(Context context, Map<String, String> data);
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public void setFullScreenIntentProvider(FullScreenIntentProvider provider) {
        mFullScreenIntentProvider = provider;
    }

    public void setOnPushDataListener(OnPushDataListener listener) {
        mOnPushDataListener = listener;
    }

    /**
     * Posts the push in a data message: its title and text, a tap opening the app with the push's
     * id and type, and the full-screen intent the provider gives, if it gives one with a target.
     */
    public void handleMessage(Map<String, String> data) {
        Context context = SdkInitializer.getContext();
        if (context == null) {
            PushLog.error("PushManager: handleMessage : sdk not init.");
            return;
        }
        PushPayload push = PushPayload.fromData(data);
        if (push == null) {
            PushLog.error("PushManager: handleMessage : no push id in " + data);
            return;
        }
        // Copied to a local so a concurrent setter cannot swap it between the null check and the
        // call.
        OnPushDataListener listener = mOnPushDataListener;
        if (listener != null) {
            listener.onPushData(context, data);
        }
        // The id comes from the push id's hash, so a later push with the same id, or one whose id
        // has the same hash, replaces the earlier notification. The same number is also the
        // PendingIntent request code.
        int id = push.getPushId().hashCode();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a builder needs a channel id. The channel is created before the
            // builder, and recreating an existing channel leaves the importance it already has.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(push.getTitle())
                .setContentText(push.getText())
                .setAutoCancel(true);
        // With no launchable activity the intent stays empty and has no component, so the check
        // below gives the notification no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent();
        }
        launch.putExtra("push_id", push.getPushId());
        launch.putExtra("push_type", push.getPushType());
        if (launch.getComponent() != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The provider receives the launch intent with its extras already set, plus the payload. A
        // null result, or one without a component, leaves the notification without a full-screen
        // intent.
        FullScreenIntentProvider provider = mFullScreenIntentProvider;
        if (provider != null) {
            Intent fullScreen = provider.getIntent(context, launch, push);
            if (fullScreen != null && fullScreen.getComponent() != null) {
                builder.setFullScreenIntent(PendingIntent.getActivity(context, id, fullScreen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true);
            }
        }
        manager.notify(id, builder.build());
        PushLog.info("PushManager: handleMessage : posted " + push.getPushId());
    }

    /**
     * Posts the token with the request data, as JSON, to the configured token upload address.
     */
    public void sendToken(RequestData requestData, String token) {
        String tokenUrl = PushConfig.getInstance().getTokenUrl();
        if (TextUtils.isEmpty(tokenUrl)) {
            PushLog.error("PushManager: sendToken : no token url.");
            return;
        }
        // Declared outside the try so the finally block can disconnect even when writing or
        // reading fails.
        HttpURLConnection connection = null;
        try {
            JSONObject body = requestData.toJson().put("token", token);
            connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each wait up to 15 seconds, which bounds how long the calling
            // thread can block in each phase.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 is logged as uploaded; any other status is logged as an error and
            // nothing is retried.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                PushLog.info("PushManager: sendToken : uploaded.");
            } else {
                PushLog.error("PushManager: sendToken : server answered " + code);
            }
        } catch (Exception e) {
            // Any failure, from building the JSON to a malformed address or I/O, is logged and
            // swallowed, so the caller's thread carries on.
            PushLog.error("PushManager: sendToken : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
