// Stand-in for Fyber's load error codes (an outside ad service).
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL,
    CONNECTION_ERROR,
    CONNECTION_TIMEOUT,
    SDK_INTERNAL_ERROR
}
