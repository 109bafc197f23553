// Stand-in for Google Mobile Ads' init status (an outside ad service): the stand-in mediates no
// other networks, so the adapter status map is empty.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
