package com.minovex.adsdk.common.util;

/**
 * An SDK error: a shared constant per kind, and extra() for a copy with details.
 */
public class AdError {

    public static final AdError AdsdkInitFail = new AdError(1, "AdsdkInitFail");
    public static final AdError PlatformInitFail = new AdError(2, "PlatformInitFail");
    public static final AdError EmptyAdgoups = new AdError(3, "EmptyAdgoups");
    public static final AdError NoFill = new AdError(4, "NoFill");
    public static final AdError NetwrokError = new AdError(5, "NetwrokError");
    public static final AdError AdLoadFail = new AdError(6, "AdLoadFail");
    public static final AdError AdShowFail = new AdError(7, "AdShowFail");
    public static final AdError AdIsLoading = new AdError(8, "AdIsLoading");
    public static final AdError InvalidAd = new AdError(9, "InvalidAd");
    public static final AdError AdTypeMismatch = new AdError(10, "AdTypeMismatch");
    public static final AdError AdTypeNotSupport = new AdError(11, "AdTypeNotSupport");
    public static final AdError AdNotAvailable = new AdError(12, "AdNotAvailable");
    public static final AdError WeakRefActivityNull = new AdError(13, "WeakRefActivityNull");
    public static final AdError JustError = new AdError(14, "JustError");

    private final int code;
    private final String msg;
    private final String extra;

    private AdError(int code, String msg) {
        this(code, msg, null);
    }

    private AdError(int code, String msg, String extra) {
        this.code = code;
        this.msg = msg;
        this.extra = extra;
    }

    public AdError extra(String extra) {
        return new AdError(code, msg, extra);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return extra == null ? msg : msg + ":" + extra;
    }

    /**
     * Analytics parameters hold at most 100 characters.
     */
    public String getErrorMessageForFirebase() {
        String text = code + "_" + getMsg();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + getMsg() + "}";
    }
}
