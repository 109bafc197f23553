package com.minovex.cp.common;

/**
 * A promoted app's ad resources, created by AdResourceRegistry from CpApp's resourceClass.
 */
public interface AdObjectProvider {

    /**
     * Returns null when the app has no ad of that type.
     */
    AdObject getADObject(AdType type);
}
