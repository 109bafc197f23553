// Stand-in for MoPub's load/show error codes (an outside ad service).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    WARMUP,
    NETWORK_TIMEOUT,
    INTERNAL_ERROR
}
