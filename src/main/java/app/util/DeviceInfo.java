/*
 * Reads device facts: the SIM country code, with the default locale's country as a fallback, and
 * whether the app is a release build.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The method falls through to the locale country when the service is missing, when the
            // SIM reports an empty code, or when any call throws.
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(simCountry)) {
                    return simCountry;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return Locale.getDefault().getCountry();
    }

    public static boolean isRelease(Context context) {
        // The flag starts false, so an exception counts as a debug build.
        boolean release = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            release = (0 == (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable ignored) {
        }
        return release;
    }
}
