/*
 * Value object that LargePushManager saves as JSON and that LargePushActivity receives as a
 * Serializable intent extra. Its fields are final and are set only through the package-private
 * constructor.
 */
package com.minovex.soniclib.largepush;

import java.io.Serializable;

/**
 * What a large push shows: its body and button text in style "A" or "B", for one push id and type.
 */
public class LargePushData implements Serializable {
    /**
     * pushId and pushType are the two values that getLargePushData compares against a
     * notification's.
     */
    private final String pushId;
    private final String pushType;
    private final String bodyContent;
    private final String btnContent;
    /**
     * When Gson reads the saved JSON, it fills these fields by reflection and does not call the
     * constructor.
     */
    private final String style;

    LargePushData(String pushId, String pushType, String bodyContent, String btnContent, String style) {
        this.pushId = pushId;
        this.pushType = pushType;
        this.bodyContent = bodyContent;
        this.btnContent = btnContent;
        this.style = style;
    }

    public String getPushId() {
        return pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getStyle() {
        return style;
    }
}
