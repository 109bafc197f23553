package com.minovex.adsdk.common;

import android.content.Context;

/**
 * Days since the app was first installed on this device, -1 when unknown.
 */
public class ConfigUtils {

    public static int getLiveDay(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            long firstInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            if (firstInstall <= 0) {
                return -1;
            }
            return (int) ((System.currentTimeMillis() - firstInstall) / 86400000L);
        } catch (Exception e) {
            return -1;
        }
    }
}
