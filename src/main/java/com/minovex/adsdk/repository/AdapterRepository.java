/*
 * Turns a Platform into an Adapter by naming convention and wires it to AdHelper's event
 * listeners. Every failure, from an invalid platform to a missing class, gives null instead of an
 * exception.
 */
package com.minovex.adsdk.repository;

import android.app.Application;

import com.minovex.adsdk.AdHelper;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;

/**
 * Creates a platform's adapter by reflection, e.g. "unity" gives
 * com.minovex.adsdk.mediation.unity.UnityAdapter. The adapter is not initialised here: AdHelper
 * does that on its first use.
 */
public class AdapterRepository {
    private static final String TAG = "ADSDK_AdapterRepository";

    public static Adapter reflectAdapterInstance(Application application, Platform platform, String appId) {
        // A null or invalid platform gives null, the same result as a missing adapter class.
        if (platform == null || !platform.valid()) {
            return null;
        }
        String name = platform.getName();
        // Only the first letter is raised: "abc" looks for
        // com.minovex.adsdk.mediation.abc.AbcAdapter.
        String className = "com.minovex.adsdk.mediation." + name + "."
                + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Adapter";
        try {
            // Needs a no-argument constructor; a missing class, a missing constructor or a
            // constructor exception all land in the catch below.
            Adapter adapter = (Adapter) Class.forName(className).getDeclaredConstructor().newInstance();
            adapter.setIEventListener(AdHelper.getInstance().getEventListener());
            // Events go back to AdHelper both through its listener and through sendEvent as a
            // method reference.
            adapter.setWrapEventListener(AdHelper.getInstance()::sendEvent);
            return adapter;
        } catch (Throwable e) {
            LogUtil.w(TAG, "no adapter for " + name + ": " + e);
            return null;
        }
    }
}
