/*
 * Forwards push state events to analytics, tagged local or online by the method used.
 */
package app.util2;

import analytics.PushAnalytics;

public class PushEventLogger {
    public static void logLocal(String pushId, int state) {
        PushAnalytics.logPushState(pushId, state, "local");
    }

    public static void logOnline(String pushId, int state) {
        PushAnalytics.logPushState(pushId, state, "online");
    }
}
