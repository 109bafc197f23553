/*
 * Plain settings read by FeedbackActivity to build its client and tag each report; all strings
 * default to empty.
 */
package com.minovex.feedbackui;

public class FeedbackUIConfig {
    public String apiKey = "";
    public String secret = "";
    public String serverFilePath = "";
    public String packageName = "";
    public String versionName = "";
    public String versionCode = "";
    public String uuid = "";
    public String uid = "";
    public boolean isDebug = false;
}
