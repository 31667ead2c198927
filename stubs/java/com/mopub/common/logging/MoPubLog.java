// Stand-in for the MoPub ad SDK: no ad network; log levels only.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE
    }
}
