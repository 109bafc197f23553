/*
 * Keeps a process-wide set of switched-off platforms that any thread may add to or query. A null
 * platform is ignored on add, and no method removes an entry, so a platform stays off for the life
 * of the process.
 */
package com.minovex.adsdk;

import com.minovex.adsdk.common.Platform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Platforms the app has switched off (MinovexAd.disableAdPlatform); their units are left out of
 * the placements built at init.
 */
public class DisablePlatform {

    private static final Set<Platform> sDisabled = Collections.synchronizedSet(new HashSet<>());

    public static void add(Platform platform) {
        if (platform != null) {
            sDisabled.add(platform);
        }
    }

    public static boolean contain(Platform platform) {
        return sDisabled.contains(platform);
    }
}
