/*
 * Runs a once-a-second countdown on the main looper. startCountDown shows the start value, each
 * tick lowers it by one, and endCountDown switches to Close and fires onCountdownEnd. The click
 * listener then reports onClose at most once.
 */
package com.minovex.cp.core.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import adwidget.CloseCallback;

/**
 * Shows the seconds left, then the word Close. A tap closes only once the count is over, and
 * only once.
 */
public class CloseView extends TextView {

    /**
     * Counts from startCountDown, not from when the view is first drawn.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseCallback callback;
    private int remaining;
    /**
     * Gates the click; only endCountDown sets it.
     */
    private boolean countedDown;
    /**
     * Never reset, so even a later startCountDown cannot allow a second onClose.
     */
    private boolean closed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the view shows 2 after one second, 1 after two, and Close after
            // three.
            remaining--;
            if (remaining > 0) {
                setText(String.valueOf(remaining));
                handler.postDelayed(this, 1000);
            } else {
                endCountDown();
            }
        }
    };

    public CloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (countedDown && !closed) {
                closed = true;
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    public void startCountDown(int seconds) {
        // Drops any tick left from an earlier start, so two countdowns never run at once.
        handler.removeCallbacks(tick);
        remaining = seconds;
        // Zero or negative seconds skip the count and allow closing at once.
        if (remaining <= 0) {
            endCountDown();
            return;
        }
        setText(String.valueOf(remaining));
        handler.postDelayed(tick, 1000);
    }

    private void endCountDown() {
        countedDown = true;
        setText("Close");
        if (callback != null) {
            callback.onCountdownEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending ticks so the handler stops updating a detached view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
