/*
 * Holds one attachment's source and kind; FeedbackClient reads source() to open the bytes and type
 * to name the form part.
 */
package com.minovex.feedback;

import android.net.Uri;

import java.io.File;

/**
 * A file sent with the feedback: read through the content resolver from the URI when fromUri is
 * set, otherwise from the file path.
 */
public class FeedbackAttachment {
    final Uri uri;
    final String filePath;
    final boolean fromUri;
    final AttachmentType type;

    public FeedbackAttachment(Uri uri, String filePath, boolean fromUri, AttachmentType type) {
        this.uri = uri;
        this.filePath = filePath;
        this.fromUri = fromUri;
        this.type = type;
    }

    Uri source() {
        // When fromUri is false the uri is ignored and filePath must be non-null.
        return fromUri ? uri : Uri.fromFile(new File(filePath));
    }
}
