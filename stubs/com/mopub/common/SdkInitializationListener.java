// Stand-in for MoPub's init callback (an outside ad service).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
