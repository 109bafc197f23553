/*
 * Keeps large push data in PushLocalData as Gson JSON under a single key, so only the latest
 * push's data survives and each new one overwrites it. savePushData writes that data and the test
 * switch. getLargePushData reads the data back and returns it only for a matching push id and
 * type, while isLargePushTest reads the switch.
 */
package com.minovex.soniclib.largepush;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minovex.soniclib.util.PushLocalData;

import java.util.Map;

/**
 * Keeps what the pushes' data say about large pushes: the large push test switch, and the
 * large push data of the latest push that carried some.
 */
public class LargePushManager {
    private static final String LARGE_PUSH_TEST_KEY = "large_push_test_key";
    private static final String LARGE_PUSH_DATA_KEY = "large_push_data";

    /**
     * The push SDK hands each push's data here (AppDelegate sets this as its listener). A
     * "large_push_test" value ("true"/"false") sets the switch; a "large_push_body" makes the push
     * a large push, with "large_push_btn" and "large_push_style".
     */
    public static void savePushData(Context context, Map<String, String> data) {
        String test = data.get("large_push_test");
        // When the key is absent, the saved switch stays as it was. Boolean.parseBoolean gives
        // true only for "true" in any letter case, so "yes" or "1" gives false.
        if (test != null) {
            PushLocalData.getInstance().putBoolean(context, LARGE_PUSH_TEST_KEY, Boolean.parseBoolean(test));
        }
        String body = data.get("large_push_body");
        // A missing or empty body saves nothing, and the previous push's data stays in place.
        if (!TextUtils.isEmpty(body)) {
            // Keys missing from the map become null fields.
            LargePushData largePushData = new LargePushData(data.get("push_id"), data.get("push_type"),
                    body, data.get("large_push_btn"), data.get("large_push_style"));
            PushLocalData.getInstance().putString(context, LARGE_PUSH_DATA_KEY, new Gson().toJson(largePushData));
        }
    }

    public static boolean isLargePushTest(Context context) {
        // Returns false until some push has sent large_push_test.
        return PushLocalData.getInstance().getBoolean(context, LARGE_PUSH_TEST_KEY, false);
    }

    /**
     * The large push data kept for this push id and type, or null when the push carried none.
     */
    public static LargePushData getLargePushData(Context context, String pushId, String pushType) {
        String json = PushLocalData.getInstance().getString(context, LARGE_PUSH_DATA_KEY, null);
        if (json == null) {
            return null;
        }
        // Gson uses the field names as JSON keys. After a field is renamed, data saved under the
        // old name leaves the new field null.
        LargePushData data = new Gson().fromJson(json, LargePushData.class);
        // TextUtils.equals treats two nulls as equal. Example: saved id "7" with type "x", asked
        // for "7" and "y", gives null; asked for "7" and "x", it returns the data.
        if (TextUtils.equals(data.getPushId(), pushId) && TextUtils.equals(data.getPushType(), pushType)) {
            return data;
        }
        return null;
    }
}
