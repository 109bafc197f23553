// Stand-in for MoPub's native load error codes (an outside ad service).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
