// Stand-in for Fyber's video listener (an outside ad service).
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDuration, int currentPosition);

    void onCompleted();

    void onPlayerError();
}
