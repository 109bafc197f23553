// Stand-in for a Fyber ad request (an outside ad service): the spot id asked for.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
