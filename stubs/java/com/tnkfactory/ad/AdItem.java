// Stand-in for the TNK ad SDK: no ad network; the common type of the ad items.
package com.tnkfactory.ad;

public interface AdItem {
}
