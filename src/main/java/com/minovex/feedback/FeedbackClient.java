/*
 * Sends a feedback form in two phases on one shared daemon thread. First the request is prepared
 * in memory: the address is parsed, the whole multipart body is built and the signature is
 * computed, and any failure there is INVALID_REQUEST. Then the bytes are posted, where a non-2xx
 * status is SERVER_ERROR and an exception is NETWORK_ERROR. Every outcome is posted to the main
 * handler. The client keeps no per-request state, so one instance can send many forms in turn.
 */
package com.minovex.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads a feedback form: the fields and the attached files go as one multipart/form-data POST
 * to the server address, with the api key and an HMAC-SHA256 signature (keyed by the secret) over
 * the api key, the timestamp and the sorted fields in the headers. Sending runs off the main
 * thread; the callback is answered on the main thread.
 */
public class FeedbackClient {
    private static final String TAG = "FeedbackClient";
    /**
     * Fifteen seconds to connect and thirty to read the reply.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /**
     * Static, so one thread serves all clients and uploads run one after another in call order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "feedback-upload");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Used only for its content resolver, to read attachments.
     */
    private final Context context;
    private final String apiKey;
    private final String secret;
    private final String packageName;
    private final boolean debug;
    private final String serverFilePath;
    /**
     * Every callback goes through this handler, so none runs on the upload thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FeedbackClient(Builder builder) {
        context = builder.context;
        apiKey = builder.apiKey;
        secret = builder.secret;
        packageName = builder.packageName;
        debug = builder.debug;
        serverFilePath = builder.serverFilePath;
    }

    public void sendFeedback(Map<String, String> fields, List<FeedbackAttachment> attachments,
                             FeedbackCallback callback) {
        // Returns at once; fields, attachments and callback are read later on the upload thread,
        // so the caller should leave them unchanged until the callback.
        EXECUTOR.execute(() -> upload(fields, attachments, callback));
    }

    private void upload(Map<String, String> fields, List<FeedbackAttachment> attachments, FeedbackCallback callback) {
        // A random boundary per upload makes it unlikely to appear inside a field or a file.
        String boundary = "----feedback" + UUID.randomUUID().toString().replace("-", "");
        // Sent as X-Timestamp and also signed, so both carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        byte[] body;
        URL url;
        String signature;
        try {
            // A null or empty address fails here as INVALID_REQUEST before any file is read or
            // anything is sent.
            if (TextUtils.isEmpty(serverFilePath)) {
                throw new IOException("no server address");
            }
            url = new URL(serverFilePath);
            // The whole body, files included, is built in memory first; its length is needed for
            // fixed-length streaming below.
            body = buildBody(boundary, fields, attachments);
            signature = sign(timestamp, fields);
        } catch (Exception e) {
            // Bad URLs, unreadable attachments and signing errors all end here.
            fail(callback, FeedbackError.INVALID_REQUEST, e.toString());
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed-length mode sends a Content-Length header and streams the bytes without
            // buffering them again.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The key, package and timestamp are sent as plain headers; the signature covers the
            // key, the timestamp and the fields.
            connection.setRequestProperty("X-Api-Key", apiKey);
            connection.setRequestProperty("X-Package-Name", packageName);
            connection.setRequestProperty("X-Timestamp", timestamp);
            connection.setRequestProperty("X-Signature", signature);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (debug) {
                Log.d(TAG, "feedback upload to " + serverFilePath + ": HTTP " + code);
            }
            // Integer division groups statuses: 200..299 give 2, while 302 gives 3 and 500 gives
            // 5, both failures.
            if (code / 100 != 2) {
                fail(callback, FeedbackError.SERVER_ERROR, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            // Success is posted only after a 2xx status; the response body is not read.
            mainHandler.post(callback::success);
        } catch (Exception e) {
            // Connection, write and read failures, including timeouts, land here.
            fail(callback, FeedbackError.NETWORK_ERROR, e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a server error.
                connection.disconnect();
            }
        }
    }

    /**
     * Logs only in debug, then posts the failure to the main thread.
     */
    private void fail(FeedbackCallback callback, FeedbackError error, String message) {
        if (debug) {
            Log.w(TAG, "feedback upload failed: " + error + " " + message);
        }
        mainHandler.post(() -> callback.failure(error, message));
    }

    /**
     * Field parts come first in the map's own iteration order, then one file part per attachment
     * in list order, then the closing boundary.
     */
    private byte[] buildBody(String boundary, Map<String, String> fields, List<FeedbackAttachment> attachments)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each part is a boundary line, headers, a blank line and the content, with CRLF line
            // ends as multipart requires.
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
            // A null value is sent as an empty part, not as the text null.
            write(body, field.getValue() == null ? "" : field.getValue());
            write(body, "\r\n");
        }
        ContentResolver resolver = context.getContentResolver();
        int index = 0;
        for (FeedbackAttachment attachment : attachments) {
            Uri source = attachment.source();
            // Falls back to application/octet-stream when the resolver knows no type.
            String type = resolver.getType(source);
            // The file name comes from the URI's last segment; without one the part is named
            // file0, file1 and so on by position.
            String name = source.getLastPathSegment();
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + attachment.type.name().toLowerCase(Locale.US) + "\"; filename=\""
                    + (TextUtils.isEmpty(name) ? "file" + index : name) + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            try (InputStream in = resolver.openInputStream(source)) {
                // openInputStream can return null; that becomes an IOException and so an
                // INVALID_REQUEST.
                if (in == null) {
                    throw new IOException("cannot read " + source);
                }
                // The file is copied in 8 KB chunks straight into the body buffer.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // The CRLF ends the file content before the next boundary line.
            write(body, "\r\n");
            index++;
        }
        // The trailing -- after the boundary marks the last part.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    /**
     * Writes UTF-8 bytes through the three-argument write, which avoids the checked IOException
     * that OutputStream.write(byte[]) declares.
     */
    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /** Hex HMAC-SHA256, keyed by the secret, of "apiKey\ntimestamp\nk1=v1&k2=v2..." (fields sorted by key). */
    private String sign(String timestamp, Map<String, String> fields) throws Exception {
        // For key k, time 1000 and fields {b=2, a=1}, the text is "k\n1000\na=1&b=2".
        StringBuilder text = new StringBuilder(apiKey).append('\n').append(timestamp).append('\n');
        String separator = "";
        // Copying into a TreeMap sorts by key, so the signature does not depend on the caller's
        // map order.
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(separator).append(field.getKey()).append('=').append(field.getValue());
            separator = "&";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte: a byte of 10 becomes "0a", and the 32-byte MAC
            // gives 64 characters.
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    /**
     * Collects the fixed settings. Every string starts empty and build() checks none of them, so a
     * missing address only shows up as INVALID_REQUEST on send.
     */
    public static class Builder {
        private final Context context;
        private String apiKey = "";
        private String secret = "";
        private String packageName = "";
        private boolean debug;
        private String serverFilePath = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setServerFilePath(String serverFilePath) {
            this.serverFilePath = serverFilePath;
            return this;
        }

        /**
         * The client copies the current values, so later Builder changes do not reach a client
         * already built.
         */
        public FeedbackClient build() {
            return new FeedbackClient(this);
        }
    }
}
