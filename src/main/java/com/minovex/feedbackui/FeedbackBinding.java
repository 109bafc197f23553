/*
 * Looks up the feedback screen's views by id from an activity whose content view is already set,
 * and keeps them in final fields so the screen's code reads each view once instead of calling
 * findViewById again. bind is the only way to get one, since the constructor is private.
 */
package com.minovex.feedbackui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of R.layout.activity_feedback, looked up once the activity has set it as content.
 */
public final class FeedbackBinding {
    public final View backView;
    public final TextView topicTitle;
    public final RadioGroup topicGroup;
    public final EditText contentEdit;
    public final TextView contentCountText;
    public final RecyclerView imageList;
    public final TextView imageCountText;
    public final EditText emailEdit;
    public final TextView emailCountText;
    public final View submitButton;
    public final View submitDisabledView;

    /**
     * findViewById returns null when the activity's current content has no view with that id. So
     * bind must run after setContentView with the feedback layout, and a field left null fails
     * only later, where that view is used.
     */
    private FeedbackBinding(Activity activity) {
        backView = activity.findViewById(R.id.feedback_back);
        topicTitle = activity.findViewById(R.id.feedback_topic_title);
        topicGroup = activity.findViewById(R.id.feedback_topic_group);
        contentEdit = activity.findViewById(R.id.feedback_content);
        contentCountText = activity.findViewById(R.id.feedback_content_count);
        imageList = activity.findViewById(R.id.feedback_image_list);
        imageCountText = activity.findViewById(R.id.feedback_image_count);
        emailEdit = activity.findViewById(R.id.feedback_email);
        emailCountText = activity.findViewById(R.id.feedback_email_count);
        submitButton = activity.findViewById(R.id.feedback_submit);
        submitDisabledView = activity.findViewById(R.id.feedback_submit_disabled);
    }

    public static FeedbackBinding bind(Activity activity) {
        return new FeedbackBinding(activity);
    }
}
