/*
 * Exactly one of the two methods is called for each sendFeedback.
 */
package com.minovex.feedback;

/**
 * The outcome of {@link FeedbackClient#sendFeedback}, delivered on the main thread.
 */
public interface FeedbackCallback {
    void success();

    void failure(FeedbackError error, String message);
}
