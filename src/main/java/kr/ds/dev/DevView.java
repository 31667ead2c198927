/*
 * Loads a DevItem list from the server as soon as the view is constructed and adds one clickable
 * row per item, up to rowCount, as children of this vertical layout. Both constructors start the
 * load, so inflating the view from XML fetches too. Rows come from calling the adapter's getView
 * directly, and a tap opens the item's link with ACTION_VIEW.
 */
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
 * Every app of the developer, one row each; it sits in a ScrollView, so rows are added directly.
 */
public class DevView extends LinearLayout {

    public DevView(Context context) {
        super(context);
        init();
    }

    public DevView(Context context, AttributeSet attrs) {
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
                    final ArrayList<DevItem> list = (ArrayList<DevItem>) items;
                    ItemAdapter adapter = new ItemAdapter(getContext(), list);
                    // rowCount is the subclass hook: 5 items give 5 rows here and 1 in
                    // DevBannerView. It must not exceed the list size, or list.get fails.
                    for (int i = 0; i < rowCount(list.size()); i++) {
                        final DevItem item = list.get(i);
                        // Each row is requested with no view to reuse, since nothing here recycles
                        // rows.
                        View row = adapter.getView(i, null, DevView.this);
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

            // A failed load adds no rows, so the view stays empty.
            @Override
            public void onError(String msg) {
            }
        });
        loader.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.devAppPage);
        loader.setSuffix("");
        loader.execute();
    }

    /**
     * How many of the loaded apps are shown: all of them here.
     */
    protected int rowCount(int size) {
        return size;
    }
}
