// Stand-in for Fyber's full-screen controller (an outside ad service): show reports the
// impression, the video's completion to its content controllers, then the dismissal, on the main
// thread as the SDK's ad activity would.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private final List<InneractiveFullscreenVideoContentController> contentControllers = new ArrayList<>();
    private InneractiveFullscreenAdEventsListener eventsListener;

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        contentControllers.add(contentController);
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void show(Activity activity) {
        // The activity is ignored and no ad screen opens; impression, completion and dismissal run
        // back to back in one main-thread task.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) {
                eventsListener.onAdImpression(spot);
            }
            for (InneractiveFullscreenVideoContentController contentController : contentControllers) {
                contentController.complete();
            }
            if (eventsListener != null) {
                eventsListener.onAdDismissed(spot);
            }
        });
    }
}
