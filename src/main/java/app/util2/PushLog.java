/*
 * Logs under one tag; info messages appear only after setEnabled(true), while errors are always
 * logged.
 */
package app.util2;

import android.util.Log;

public class PushLog {
    /**
     * Defaults to false, so info stays silent until enabled.
     */
    private static boolean enabled;
    public static String TAG = "pushLog";

    public static void info(String info) {
        if (!isEnabled()) {
            return;
        }
        Log.i(TAG, info);
    }

    public static void error(String info) {
        Log.e(TAG, info);
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
