/*
 * Turns a data message's string map into a notification payload. fromData keeps the push id and
 * type beside the title and text that the superclass holds, and it rejects any map whose push id
 * is absent or empty.
 */
package pushdata;

import com.minovex.push.notification.PushNotification;

import java.util.Map;

/**
 * A remote push: the id and type the push server gave it, with its title and text.
 */
public class PushPayload extends PushNotification {
    private final String mPushId;
    private final String mPushType;

    private PushPayload(String pushId, String pushType, String title, String text) {
        super(title, text);
        mPushId = pushId;
        mPushType = pushType;
    }

    /**
     * The push in a data message's payload; null when it carries no push id.
     */
    public static PushPayload fromData(Map<String, String> data) {
        // Only push_id is required. Missing type, title or text keys come through as null.
        String pushId = data.get("push_id");
        if (pushId == null || pushId.isEmpty()) {
            return null;
        }
        return new PushPayload(pushId, data.get("push_type"), data.get("title"), data.get("text"));
    }

    public String getPushId() {
        return mPushId;
    }

    public String getPushType() {
        return mPushType;
    }
}
