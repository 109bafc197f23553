// Stand-in for MoPub's SDK configuration (an outside ad service): keeps what the builder is given
// and prints it.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike MoPub's class, which offers a getter for each setting, this stub keeps the settings only
 * to print them in toString.
 */
public class SdkConfiguration {

    private final String adUnitId;
    private final MoPubLog.LogLevel logLevel;
    private final boolean legitimateInterestAllowed;
    private final Set<String> additionalNetworks;
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
        additionalNetworks = builder.additionalNetworks;
        mediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
    }

    @Override
    public String toString() {
        return "adUnitId=" + adUnitId + " logLevel=" + logLevel + " legitimateInterestAllowed=" + legitimateInterestAllowed
                + " networks=" + additionalNetworks + " configurations=" + mediatedNetworkConfigurations;
    }

    public static class Builder {
        private final String adUnitId;
        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;
        private boolean legitimateInterestAllowed;
        private final Set<String> additionalNetworks = new LinkedHashSet<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new LinkedHashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClassName) {
            additionalNetworks.add(adapterConfigurationClassName);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClassName, Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(adapterConfigurationClassName, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
