// Stand-in for a Fyber ad spot (an outside ad service): a request reports loaded and the spot's
// selected controller is the unit controller added to it; destroy takes its view away.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController controller;
    private RequestListener requestListener;

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void requestAd(InneractiveAdRequest request) {
        if (requestListener != null) {
            // Always succeeds at once, with the request ignored; the real SDK fetches an ad and
            // can fail with an error code.
            requestListener.onInneractiveSuccessfulAdRequest(this);
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        requestListener = null;
        if (controller != null) {
            controller.destroy();
        }
    }
}
