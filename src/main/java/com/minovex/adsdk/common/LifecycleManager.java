/*
 * Tracks the process's live activities and passes activity destruction on to registered listeners.
 * observeApplication hooks the Application's lifecycle callbacks. These append each created
 * activity to a list, and on destruction they remove it before calling notifyActivityDestroyed.
 * getCurrentValidActivity returns the newest entry of that list. MediationAdapter instances
 * register in init and unregister in reset, so they can release ads tied to a destroyed activity.
 */
package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LifecycleManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LifecycleManager mInstance;
    /**
     * Holds hash codes of applications already observed, so callbacks are registered once per
     * application even when observeApplication is called again.
     */
    private final Set<Integer> mApplicationSet;
    private final List<Activity> mActivityList;
    private Application mApplication;
    private final List<SimpleLifecycleListener> mLifecycleListener;

    public static LifecycleManager getInstance() {
        if (mInstance == null) {
            synchronized (LifecycleManager.class) {
                if (mInstance == null) {
                    mInstance = new LifecycleManager();
                }
            }
        }
        return mInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public LifecycleManager() {
        mApplicationSet = new HashSet<>();
        mActivityList = new ArrayList<>();
        mLifecycleListener = new ArrayList<>();

    }

    /**
     * Duplicates are ignored by equals, so a listener added twice is still notified once per
     * destruction.
     */
    public void addLifecycleListener(SimpleLifecycleListener listener) {
        if (mLifecycleListener.contains(listener)) {
            return;
        }
        mLifecycleListener.add(listener);
    }

    public void notifyActivityDestroyed(Activity activity) {
        for (SimpleLifecycleListener listener : mLifecycleListener) {
            listener.onActivityDestroyed(activity);
        }
    }

    public void removeLifecycleListener(SimpleLifecycleListener listener) {
        mLifecycleListener.remove(listener);
    }

    /**
     * Returns the most recently created activity that has not been destroyed, which is not
     * necessarily the one in the foreground. Returns null when none is tracked or the lookup
     * throws.
     */
    public Activity getCurrentValidActivity() {
        try {
            int len = mActivityList.size();
            if (len <= 0) {
                return null;
            }
            return mActivityList.get(len - 1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public void observeApplication(Application application) {
        // mApplication is replaced on every call, including with null, even when callbacks were
        // already registered for that application.
        mApplication = application;
        if (application != null) {
            if (!mApplicationSet.contains(application.hashCode())) {
                mApplicationSet.add(application.hashCode());
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        mActivityList.add(activity);
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        mActivityList.remove(activity);
                        notifyActivityDestroyed(activity);
                    }
                });
            }
        }
    }
}
