/*
 * Plain public fields; nothing here checks or converts them.
 */
package com.minovex.adsdk;

/**
 * A real-time price of one ad unit (MinovexAd.setAdConfigPrice), in dollars.
 */
public class AdPrice {
    public String id;
    public String platform;
    public double ecpm;
    public double cpc;
}
