// Stand-in for MoPub's adapter configuration of a mediated network (an outside ad service):
// named by class name in the SDK configuration only.
package com.mopub.mobileads;

public class IronSourceAdapterConfiguration {
}
