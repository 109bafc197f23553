/*
 * Load states of an ad source, each paired with an integer code from 1 to 4 that getStatus
 * returns.
 */
package com.minovex.adsdk.mediation.mopub;

//广告源状态
public enum Status {
    ORIGINAL (1),
    LOADING(2),
    LOAD_SUCCESS(3),
    LOAD_FAILED(4),
    ;
    int status;
    Status(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
