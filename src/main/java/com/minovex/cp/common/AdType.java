/*
 * Lists the ad formats; providers match on StaticImageAd, the only one.
 */
package com.minovex.cp.common;

public enum AdType {
    StaticImageAd
}
