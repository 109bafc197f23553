package com.minovex.adsdk.common;

/**
 * Marker for classes created by reflection, which shrinkers must keep.
 */
public interface UnProguard {
}
