// Stand-in for Google Mobile Ads' ad request (an outside ad service): the error codes the load
// callbacks report, and a builder.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * The stand-in serves no test ads.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        /**
         * The id is dropped, so the built request carries no test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
