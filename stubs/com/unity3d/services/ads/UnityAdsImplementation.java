// Stand-in for Unity Ads' listener registry (an outside ad service): keeps each listener once.
package com.unity3d.services.ads;

import com.unity3d.ads.IUnityAdsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAdsImplementation {
    private static final List<IUnityAdsListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static List<IUnityAdsListener> getListeners() {
        return new ArrayList<>(sListeners);
    }
}
