// Stand-in for Facebook Audience Network (an outside ad service): what a load is made with: the
// listener for the ad's events and, for a bidding load, the winning bid's payload.
package com.facebook.ads;

public class LoadAdConfig {
    final AdListener listener;
    final String bidPayload;

    private LoadAdConfig(AdListener listener, String bidPayload) {
        this.listener = listener;
        this.bidPayload = bidPayload;
    }

    public static class Builder {
        private AdListener listener;
        private String bidPayload;

        Builder() {
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withBid(String bidPayload) {
            this.bidPayload = bidPayload;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener, bidPayload);
        }
    }
}
