// Stand-in for the MoPub ad SDK: no ad network.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
