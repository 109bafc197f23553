// Stand-in for Google Mobile Ads' app-open presentation callback (an outside ad service).
package com.google.android.gms.ads.appopen;

public interface AppOpenAdPresentationCallback {
    void onAppOpenAdClosed();
}
