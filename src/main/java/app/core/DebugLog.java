/*
 * Writes info logs only when AdManager reports debug mode, which stays false until setup runs.
 */
package app.core;

import android.util.Log;

public class DebugLog {

    public static void logInfo(String tag, String text) {
        if (!isEnabled()) {
            return;
        }
        Log.i(tag, text);
    }

    public static boolean isEnabled() {
        return AdManager.getInstance().isDebug();
    }
}
