package com.minovex.adsdk.common;

import android.os.Bundle;

/**
 * The app's analytics hook: receives every SDK event that passes the sample rule.
 */
public interface IEventListener {
    void sendEvent(String eventName, Bundle bundle);
}
