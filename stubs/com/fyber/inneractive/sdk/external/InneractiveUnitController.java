// Stand-in for the base of Fyber's unit controllers (an outside ad service): knows its spot.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;

    void destroy() {
    }
}
