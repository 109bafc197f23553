/*
 * Formats each callback into one line and passes it to the sink at once, with no buffering or
 * filtering, so the sink sees callbacks in the order and on the thread they were made.
 */
package com.minovex.adsdk;

import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.util.AdError;

import java.util.function.Consumer;

/**
 * Test and example helper: hands each call a placement's IADListener gets on to a sink as one
 * line, "placement what platform" (an error adds its message).
 */
public class RecordingADListener implements IADListener {
    /**
     * Leads every line, so calls from several placements can share one sink.
     */
    private final String placement;
    private final Consumer<String> sink;

    public RecordingADListener(String placement, Consumer<String> sink) {
        this.placement = placement;
        this.sink = sink;
    }

    /**
     * Joins with single spaces, so an empty platform gives two spaces in a row, as in "inter error
     * AdShowFail:show interval".
     */
    private void add(String what, String platform) {
        sink.accept(placement + " " + what + " " + platform);
    }

    @Override
    public void onSuccess(String platform) {
        add("success", platform);
    }

    @Override
    public void onError(String platform, AdError error) {
        // The message goes after the platform in the same field: "placement error platform msg".
        add("error", platform + " " + error.getMsg());
    }

    @Override
    public void onADShow(String platform) {
        add("show", platform);
    }

    @Override
    public void onADClick(String platform) {
        add("click", platform);
    }

    @Override
    public void onADClose(String platform) {
        add("close", platform);
    }

    @Override
    public void onRewardedVideoCompleted(String platform) {
        add("reward", platform);
    }

    @Override
    public void onADTimeOut(String platform) {
        add("timeout", platform);
    }
}
