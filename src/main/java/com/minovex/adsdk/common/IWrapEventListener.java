package com.minovex.adsdk.common;

import android.os.Bundle;

/**
 * Lets an adapter send events through the SDK's own sample rule (AdHelper.sendEvent).
 */
public interface IWrapEventListener {
    void sendEvent(boolean useSample, String eventName, Bundle bundle, boolean isSent);
}
