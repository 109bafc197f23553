/*
 * One method that takes an event name and a Bundle of parameters.
 */
package app.callback;

import android.os.Bundle;

/**
 * Receives the analytics events that RewardStats builds.
 */
public interface AdEventListener {

    void sendEvent(String event, Bundle data);
}
