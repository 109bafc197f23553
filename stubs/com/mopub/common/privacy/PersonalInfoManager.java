// Stand-in for MoPub's privacy manager (an outside ad service): grantConsent and revokeConsent
// log and keep it.
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {

    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
        Log.i("MoPub", "consent granted");
    }

    public void revokeConsent() {
        consentGranted = false;
        Log.i("MoPub", "consent revoked");
    }
}
