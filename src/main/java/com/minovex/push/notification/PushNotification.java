/*
 * Immutable base of the SDK's notifications: subclasses pass title and text to the constructor,
 * and the getters return them unchanged, null included.
 */
package com.minovex.push.notification;

/**
 * A notification the push SDK posts: its title and text.
 */
public abstract class PushNotification {
    private final String mTitle;
    private final String mText;

    protected PushNotification(String title, String text) {
        mTitle = title;
        mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }
}
