/*
 * Holds one process-wide FeedbackUIConfig parsed from JSON with Gson and launches
 * FeedbackActivity, which reads the config from the static instance. init creates that instance
 * only once, so later JSON is ignored. The three-argument show needs an earlier init, while the
 * four-argument show initializes on its own first.
 */
package com.minovex.feedbackui;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

public class FeedbackUIManager {
    public static FeedbackUIManager instance;
    private static final Gson mGson = new Gson();

    private final FeedbackUIConfig mFeedbackUIConfig;

    public FeedbackUIManager(FeedbackUIConfig feedbackUIConfig) {
        mFeedbackUIConfig = feedbackUIConfig;
    }

    /**
     * Config keys missing from the JSON keep the field defaults of FeedbackUIConfig; a null JSON
     * string gives a null config, and FeedbackActivity then finishes as soon as it opens.
     */
    public static void init(String feedbackJsonData) {
        if (instance == null) {
            FeedbackUIConfig feedbackUIConfig = mGson.fromJson(feedbackJsonData, FeedbackUIConfig.class);
            instance = new FeedbackUIManager(feedbackUIConfig);
        }
    }

    public static void show(Context context, boolean isShowTopicView, String extensionMsg) {
        // Without an earlier init the call only logs and does not open the screen.
        if (instance == null) {
            Log.d("FeedbackUnityHelper", "feedback no init");
            return;
        }
        try {
            FeedbackActivity.start(context, isShowTopicView, extensionMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String feedbackJsonData, boolean isShowTopicView, String extensionMsg) {
        // The JSON is used only if nothing is initialized yet; otherwise the existing config is
        // kept.
        if (instance == null) {
            init(feedbackJsonData);
        }
        try {
            FeedbackActivity.start(context, isShowTopicView, extensionMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FeedbackUIConfig getConfig() {
        return mFeedbackUIConfig;
    }
}
