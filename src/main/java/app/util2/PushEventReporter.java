/*
 * Reports a push state with its type id to analytics, tagged online.
 */
package app.util2;

import analytics.PushAnalytics;

public class PushEventReporter {
    public static void reportOnline(String pushId, String typeId, String state) {
        PushAnalytics.reportPushState(pushId, typeId, "online", state);
    }
}
