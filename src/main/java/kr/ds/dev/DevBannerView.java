package kr.ds.dev;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.config.ServerConfig;
import app.request.ResultListener;

/**
 * A banner with the first app of the developer's list.
 */
public class DevBannerView extends LinearLayout {

    public DevBannerView(Context context) {
        super(context);
        init();
    }

    public DevBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        ListLoader loader = new ListLoader();
        loader.reset();
        loader.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {
            }

            @Override
            public <T> void onSuccessWithData(Object items) {
                if (items != null) {
                    ArrayList<DevItem> list = (ArrayList<DevItem>) items;
                    // A reply with no rows shows nothing, like a null one.
                    if (list.size() > 0) {
                        final DevItem item = list.get(0);
                        View row = new ItemAdapter(getContext(), list).getView(0, null, DevBannerView.this);
                        row.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                            }
                        });
                        addView(row);
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        loader.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.devAppPage);
        loader.setSuffix("");
        loader.execute();
    }
}
