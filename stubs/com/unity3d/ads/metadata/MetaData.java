// Stand-in for Unity Ads' MetaData (an outside ad service): keeps the values set and logs them on
// commit. Called by mediation.unity.Utils for consent.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Unlike the SDK, nothing is stored or sent on commit.
     */
    public void commit() {
        Log.i("UnityAds", "metadata " + values);
    }
}
