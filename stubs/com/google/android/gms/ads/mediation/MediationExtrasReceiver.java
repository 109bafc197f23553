// Stand-in for Google Mobile Ads' mediation marker interface (an outside ad service).
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
