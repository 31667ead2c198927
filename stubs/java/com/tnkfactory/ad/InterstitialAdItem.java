// Stand-in for the TNK ad SDK: no ad network; every load answers "no ad" and nothing is ever loaded.
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAdItem implements AdItem {
    private AdListener listener;

    public InterstitialAdItem(Context context, String placementId) {
    }

    /** Posted, so a listener set right after load() still gets the answer. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAdItem.this, AdError.NO_AD);
                }
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
