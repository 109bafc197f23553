// Stand-in for Google Mobile Ads' paid event value (an outside ad service): the revenue of one
// impression in micros of the currency.
package com.google.android.gms.ads;

public class AdValue {

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /**
     * What the stand-in pays for each impression: 1000 micros (0.001) USD.
     */
    public static AdValue standIn() {
        return new AdValue(0, "USD", 1000);
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
