/*
 * Stores and applies an on/off flag for the keep-alive feature. setAppAliveEnable writes the flag
 * through PushLocalData with AppDelegate's context, and isOpenEnable reads it back, returning
 * false when it was never written. openAppAlive sets up the scheduler and adds the sync account
 * without checking the flag itself, so callers decide whether to consult isOpenEnable first.
 */
package com.minovex.soniclib;

import android.content.Context;
import android.util.Log;

import com.minovex.soniclib.keeplive.ScheduleService;
import com.minovex.soniclib.keeplive.syncaccount.UserAccountManager;
import com.minovex.soniclib.util.PushLocalData;

public class UnityAppAliveSDK {
    private static final String IS_OPEN_APP_ALIVE_ENABLE = "is_open_app_alive_enable";
    private static final String TAG = "AppAlive";
    private static UnityAppAliveSDK mInstance;

    private UnityAppAliveSDK() {
    }

    public static UnityAppAliveSDK getInstance() {
        if (null == mInstance) {
            synchronized (UnityAppAliveSDK.class) {
                if (null == mInstance) {
                    mInstance = new UnityAppAliveSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so it can be called without getInstance. It relies on AppDelegate already holding a
     * context.
     */
    public static void setAppAliveEnable(boolean status) {
        Log.d(TAG, "alive status : " + status);
        PushLocalData.getInstance().putBoolean(AppDelegate.getContext(), IS_OPEN_APP_ALIVE_ENABLE, status);
    }

    public boolean isOpenEnable() {
        return PushLocalData.getInstance().getBoolean(AppDelegate.getContext(), IS_OPEN_APP_ALIVE_ENABLE, false);
    }

    /**
     * The scheduler is set before the account is added, both with the caller's context.
     */
    public void openAppAlive(Context context) {
        ScheduleService.setScheduler(context);
        UserAccountManager.addAccount(context);
    }




}
