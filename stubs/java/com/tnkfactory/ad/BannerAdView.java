// Stand-in for the TNK ad SDK: no ad network; the banner view stays empty and every load answers "no ad".
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout implements AdItem {
    private AdListener listener;

    public BannerAdView(Context context, String placementId) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(BannerAdView.this, AdError.NO_AD);
                }
            }
        });
    }
}
