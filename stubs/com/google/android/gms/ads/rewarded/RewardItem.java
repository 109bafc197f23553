// Stand-in for Google Mobile Ads' reward item (an outside ad service); the adapter reads none of it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
