// Stand-in for the TNK ad SDK: no ad network; callbacks do nothing unless overridden.
package com.tnkfactory.ad;

public abstract class AdListener {
    public void onShow(AdItem item) {
    }

    public void onLoad(AdItem item) {
    }

    public String logTag() {
        return "TnkAd";
    }

    public void onClose(AdItem item, int type) {
    }

    public void onVideoCompletion(AdItem item, int rewardItemIndex) {
    }

    public void onError(AdItem item, AdError error) {
    }

    public void onClick(AdItem item) {
    }
}
