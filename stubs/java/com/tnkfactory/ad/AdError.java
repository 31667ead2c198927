// Stand-in for the TNK ad SDK: no ad network.
package com.tnkfactory.ad;

public enum AdError {
    NO_AD
}
