package kr.ds.dev;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's banner: one app of the developer, loaded like DevView.
 */
public class DevBannerView extends DevView {

    public DevBannerView(Context context) {
        super(context);
    }

    public DevBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int rowCount(int size) {
        return Math.min(size, 1);
    }
}
