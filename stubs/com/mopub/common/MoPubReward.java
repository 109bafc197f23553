// Stand-in for MoPub's rewarded-video reward (an outside ad service): passed with the completion
// callback; nothing reads it.
package com.mopub.common;

public class MoPubReward {
}
