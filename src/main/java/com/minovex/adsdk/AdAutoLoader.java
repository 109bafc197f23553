/*
 * Every field is touched only on the main thread, because each public method posts its work to the
 * main-looper handler; so no locking is needed. The scheduled flag keeps at most one timer
 * pending: schedule posts autoLoad once, and autoLoad clears the flag and calls schedule again to
 * repeat.
 */
package com.minovex.adsdk;

import android.os.Handler;
import android.os.Looper;

import com.minovex.adsdk.common.util.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every autoLoadSeconds (config), on the main thread, loads each registered placement that has no
 * valid ad. pause stops the timer and resume starts it again.
 */
public class AdAutoLoader {
    private static final String TAG = "ADSDK_AdAutoLoader";

    private final Set<PlacementAdUnits> placements = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused = false;
    private boolean scheduled = false;

    private final Runnable autoLoad = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared first so that the schedule call at the end can post the next
            // round.
            scheduled = false;
            for (PlacementAdUnits placement : placements.toArray(new PlacementAdUnits[0])) {
                if (!placement.isValid(false, false, placement.placementId)) {
                    LogUtil.i(TAG, "auto load " + placement.placementId);
                    placement.load(AdHelper.getInstance().getActivity());
                }
            }
            schedule();
        }
    };

    private void schedule() {
        // An empty set stops the timer, and the next register starts it again.
        if (paused || scheduled || placements.isEmpty()) {
            return;
        }
        scheduled = true;
        // For example, 60 seconds gives a 60000 ms delay. The value is read from AdHelper each
        // round, so a changed value takes effect on the next one.
        handler.postDelayed(autoLoad, AdHelper.getInstance().getAdAutoLoadSeconds() * 1000L);
    }

    public void register(PlacementAdUnits placement) {
        handler.post(() -> {
            placements.add(placement);
            schedule();
        });
    }

    public void unregister(PlacementAdUnits placement) {
        // This does not stop a pending timer. Once the set is empty, the next round loads nothing
        // and schedules no more.
        handler.post(() -> placements.remove(placement));
    }

    public void pause() {
        handler.post(() -> {
            paused = true;
            // Cleared so that the schedule call in resume is not skipped.
            scheduled = false;
            handler.removeCallbacks(autoLoad);
        });
    }

    public void resume() {
        handler.post(() -> {
            paused = false;
            schedule();
        });
    }
}
