// Stand-in for Fyber's video content controller (an outside ad service): passes the video's end on.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    void complete() {
        if (eventsListener != null) {
            // One progress call at the end; no playback runs.
            eventsListener.onProgress(30, 30);
            eventsListener.onCompleted();
        }
    }
}
