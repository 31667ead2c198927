// Stand-in for the MoPub ad SDK: no ad network.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
