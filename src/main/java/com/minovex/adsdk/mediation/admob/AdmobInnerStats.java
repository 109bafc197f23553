package com.minovex.adsdk.mediation.admob;

import android.os.Bundle;

import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IWrapEventListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;

/**
 * Passes AdMob's paid events (the revenue of each impression) on to the app's event listener as
 * one LTV event each.
 */
class AdmobInnerStats {
    private static final String TAG = "ADSDK_AdmobInnerStats";
    /**
     * The name AdsdkEvent.EVENT_ADSDK_ADMOB_LTV gives this event.
     */
    static final String EVENT_ADMOB_LTV = "adsdk_admob_LTVBack";

    private static volatile AdmobInnerStats instance;

    private IEventListener mIEventListener;
    private IWrapEventListener mWrapEventListener;

    private AdmobInnerStats() {
    }

    static AdmobInnerStats getInstance() {
        if (instance == null) {
            synchronized (AdmobInnerStats.class) {
                if (instance == null) {
                    instance = new AdmobInnerStats();
                }
            }
        }
        return instance;
    }

    void setmIEventListener(IEventListener iEventListener) {
        mIEventListener = iEventListener;
    }

    void setWrapEventListener(IWrapEventListener wrapEventListener) {
        mWrapEventListener = wrapEventListener;
    }

    /**
     * valueMicros is in millionths of the currency: 1,250,000 is 1.25.
     */
    void statsLTV(String adUnitId, long valueMicros, String currencyCode, int precisionType, String adapterClassName) {
        Bundle bundle = new Bundle();
        bundle.putString("platform", Platform.ADMOB.getName());
        bundle.putString("ad_id", adUnitId);
        bundle.putString("value", String.valueOf(valueMicros / 1_000_000.0));
        bundle.putString("currency", currencyCode);
        bundle.putString("precision", String.valueOf(precisionType));
        bundle.putString("ad_network", adapterClassName);
        LogUtil.i(TAG, "statsLTV " + adUnitId + " " + valueMicros + " " + currencyCode);
        if (mIEventListener != null) {
            mIEventListener.sendEvent(EVENT_ADMOB_LTV, bundle);
        }
    }
}
