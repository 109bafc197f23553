// Stand-in for MoPub's privacy manager (an outside ad service): grantConsent logs and keeps it.
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {

    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
        Log.i("MoPub", "consent granted");
    }
}
