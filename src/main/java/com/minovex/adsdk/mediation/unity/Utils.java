/*
 * Writes consent flags into Unity Ads metadata. Each call builds its own MetaData and commits it
 * at once, so the two flags are set independently and can be called in either order.
 */
package com.minovex.adsdk.mediation.unity;

import android.content.Context;

import com.unity3d.ads.metadata.MetaData;

/**
 * Privacy consent for Unity Ads, written as Unity's metadata before its init.
 */
class Utils {

    static void setGDPRConsent(Context context, boolean consent) {
        MetaData metaData = new MetaData(context);
        metaData.set("gdpr.consent", consent);
        metaData.commit();
    }

    static void setCCPAConsent(Context context, boolean consent) {
        MetaData metaData = new MetaData(context);
        metaData.set("privacy.consent", consent);
        metaData.commit();
    }
}
