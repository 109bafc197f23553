/*
 * Counts started activities in a set: going from none to one marks the app coming to the
 * foreground, and going from one to none marks it leaving. Both moves are seen through platform
 * lifecycle callbacks registered on the Application. One lazily made instance is shared, and
 * observing starts only once per Application object.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.minovex.adsdk.common.CtxActivity;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the app going to the background and back (MinovexAd.registerActivityLifecycle): in
 * the background the SDK pauses (auto load off, LTV saved), banners stop refreshing and the
 * statistic is saved; back in the foreground it resumes and banners refresh again.
 */
public class ForeGroundListen {
    private static final String TAG = "ADSDK_ForeGroundListen";
    private static volatile ForeGroundListen instance;

    private Application observed;
    /**
     * Holds activities that have started and not yet stopped; because it is a set, a repeated
     * start of the same activity is not counted twice.
     */
    private final Set<Activity> startedActivities = new HashSet<>();

    public static ForeGroundListen getInstance() {
        if (instance == null) {
            synchronized (ForeGroundListen.class) {
                if (instance == null) {
                    instance = new ForeGroundListen();
                }
            }
        }
        return instance;
    }

    public void observeForeGround(Application application) {
        if (application == null || application == observed) {
            return;
        }
        observed = application;
        // The game registers from its running activity, whose start has passed: it counts.
        startedActivities.clear();
        Activity main = AdHelper.getInstance().getActivity();
        // Without this seed, the running activity's later stop would find nothing to remove, so no
        // background event would fire, and the next start would wrongly count as a return to the
        // foreground. A CtxActivity or a finishing activity is not seeded.
        if (main != null && !(main instanceof CtxActivity) && !main.isFinishing()) {
            startedActivities.add(main);
        }
        LifecycleManager.getInstance().observeApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // add returns false for an activity already counted, so only the first started
                // activity, which takes the size to 1, resumes the SDK and turns banner refresh
                // on.
                if (startedActivities.add(activity) && startedActivities.size() == 1) {
                    LogUtil.i(TAG, "foreground");
                    AdHelper.getInstance().resume();
                    AdHelper.getInstance().weatherRefreshBanner(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // remove returns false for an activity never counted. When the last started
                // activity stops, the SDK pauses first, then banner refresh goes off, then the
                // statistic is saved.
                if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
                    LogUtil.i(TAG, "background");
                    AdHelper.getInstance().pause();
                    AdHelper.getInstance().weatherRefreshBanner(false);
                    AdHelper.getInstance().saveStatistic();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
