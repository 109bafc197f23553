// Stand-in for MoPub's log settings (an outside ad service): the log levels named in the config.
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        NONE,
        DEBUG
    }
}
