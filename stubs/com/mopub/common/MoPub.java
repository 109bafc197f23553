// Stand-in for the MoPub SDK's entry point (an outside ad service): initializeSdk logs the
// configuration and reports finished on the main thread; the privacy manager is one object.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static final PersonalInfoManager sPersonalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        Log.i("MoPub", "initializeSdk with " + context.getClass().getSimpleName() + ": " + sdkConfiguration);
        // No config is fetched and no adapters are started. The real SDK does both before calling
        // the listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
