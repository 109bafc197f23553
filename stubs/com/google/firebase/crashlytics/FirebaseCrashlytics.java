// Stand-in for Firebase Crashlytics (an outside service, not served here): it logs each exception
// it is asked to record.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * This only logs. The real Crashlytics reports the exception as a non-fatal.
     */
    public void recordException(Throwable throwable) {
        Log.i("FirebaseCrashlytics", "recordException " + throwable
                + (throwable.getCause() != null ? " caused by " + throwable.getCause() : ""));
    }
}
