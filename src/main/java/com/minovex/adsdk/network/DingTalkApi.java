/*
 * Sends a JSON body to the DingTalk robot endpoint and returns the reply text. request wraps the
 * blocking post in an Observable. post opens the connection, writes the body, checks the status
 * and reads the whole response.
 */
package com.minovex.adsdk.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Posts a message to a DingTalk group robot. The robot's address is a setting (sBaseUrl), so a
 * run can point it at a local server.
 */
public class DingTalkApi {

    /**
     * Public and static, so a change applies to every later request from every instance.
     */
    public static String sBaseUrl = "https://oapi.dingtalk.com/robot/send";

    /**
     * Emits the response body on an io thread; errors (including a non-2xx status) go to
     * onError.
     */
    public Observable<String> request(String jsonBody, String accessToken) {
        // fromCallable defers the post until subscription, so nothing is sent unless something
        // subscribes.
        return Observable.fromCallable(() -> post(jsonBody, accessToken)).subscribeOn(Schedulers.io());
    }

    private String post(String jsonBody, String accessToken) throws Exception {
        // The token is URL-encoded so characters such as & or = cannot break the query string.
        URL url = new URL(sBaseUrl + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299, such as 404 or 500, throws before the body is read.
            if (code < 200 || code >= 300) {
                throw new RuntimeException("DingTalk http " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                // Copies 1 KB at a time into memory until the stream reports no more bytes.
                while ((len = in.read(bytes)) > 0) {
                    buffer.write(bytes, 0, len);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the status throw.
            connection.disconnect();
        }
    }
}
