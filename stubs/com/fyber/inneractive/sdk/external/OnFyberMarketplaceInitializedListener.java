// Stand-in for Fyber's init listener (an outside ad service).
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {

    enum FyberInitStatus {
        /**
         * Only the success status exists here, unlike the real SDK.
         */
        SUCCESSFULLY
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
