// Stand-in for Facebook Audience Network (an outside ad service): an ad object as the listeners get it.
package com.facebook.ads;

public interface Ad {
}
