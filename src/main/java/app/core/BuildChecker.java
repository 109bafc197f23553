/*
 * Reports whether the app is a release build. It returns true only when FLAG_DEBUGGABLE is clear,
 * and any exception, such as one from a null application, yields false.
 */
package app.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class BuildChecker {

    public static boolean isRelease(Application application) {
        boolean release = false;
        try {
            ApplicationInfo appinfo = application.getApplicationInfo();
            release = (0 == (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable ignored) {
        }
        return release;
    }
}
