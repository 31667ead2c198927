/*
 * Shows a list of ListHandler rows fetched in one ListRequest, revealing them pageSize at a time
 * as the user scrolls. The whole response is kept in allItems, and items holds the revealed prefix
 * and backs the ItemAdapter. Appending a page copies more of allItems without another request. The
 * speed dial and swipe refresh both refetch with the current query and rebuild the adapter from
 * page one. onCreateView must bind the views before onActivityCreated starts the first load and
 * installs the scroll listener that reads them.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import app.adapter.ItemAdapter;
import app.config.ServerConfig;
import app.request.ListRequest;
import app.request.ResultListener;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.baduk.SubActivity;
import kr.ds.handler.ListHandler;

/**
 * Registers itself as the swipe refresh listener; onRefresh() reloads the list from page one.
 */
public class ListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private Context context;
    private ArrayList<ListHandler> items;
    /**
     * Holds the last non-null response in full; items only ever holds its first pageNumber *
     * pageSize entries or fewer.
     */
    private ArrayList<ListHandler> allItems;
    private ListView listView;
    private ItemAdapter adapter;
    private int pageSize = 10;
    /**
     * One-based number of the last page copied into items; reset to 1 by each successful load.
     */
    private int pageNumber = 1;
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Set true in onScroll before loading a page so later scroll events in the same gesture don't
     * append twice, and cleared by appendPage or a request callback. Once the pages run out,
     * appendPage leaves it true, so scrolling loads nothing until a reload clears it.
     */
    private Boolean loading = false;
    private int scrollState;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Suffix appended to the request path, rebuilt from listType before each reload.
     */
    private String query = "";
    private FabSpeedDial fabSpeedDial;
    private String listType = "1";
    /**
     * When true, click positions are shifted down by one so they index items correctly past a
     * header row.
     */
    private boolean hasHeader = false;


    @Override
    public void onPageSelected(int pageIndex) {

    }
    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter and the detail Intent.
        this.context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query must be built before the first request, or the request would go out with the
        // empty initial suffix.
        this.query = "?list_type=" + this.listType;
        progressBar.setVisibility(View.VISIBLE);
        loadFirstPage();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pixel offset of the first child's top, taken as 0 when no rows are laid out; a
                // negative value means the first row is partly scrolled off.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                        0 : listView.getChildAt(0).getTop();

                // Pull-to-refresh only when the list is scrolled to the very top
                if(items != null) {
                    swipeRefresh.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
                }else{
                    swipeRefresh.setEnabled(false);
                }

                // True once the last visible row reaches the end of the list, e.g. first 0 plus 10
                // visible against a total of 10.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // A scroll state other than idle means a scroll is in progress, so the initial
                // layout pass alone never loads a page.
                if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                    // Cleared again by appendPage after copying rows, except when allItems is
                    // exhausted.
                    loading = true;
                    loadMore();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.fragment_list1, null);

        this.listView = this.rootView.findViewById(R.id.listView);

        this.hasHeader = false;

        fabSpeedDial = this.rootView.findViewById(R.id.fab_speed_dial);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_1: {
                        // Switching the list type rebuilds the query and reloads from page one, so
                        // pageNumber and items start over.
                        listType = "1";
                        query = "?list_type=" + listType;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFirstPage();
                        return false;
                    }
                    case R.id.action_2: {
                        listType = "2";
                        query = "?list_type=" + listType;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFirstPage();
                        return false;
                    }
                    default:
                        return false;
                }
            }

        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Skip the header row when one is present
                if (hasHeader) {
                    position -= 1;
                }

                Intent intent = new Intent(context, SubActivity.class);
                // items mirrors the adapter rows, so the adjusted position picks the tapped
                // ListHandler, which goes to SubActivity under the key "data".
                intent.putExtra("data", items.get(position));
                ListFragment.this.startActivity(intent);
            }

        });


        progressBar = this.rootView.findViewById(R.id.progressBar);

        swipeRefresh = this.rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh calls back into onRefresh on this fragment.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        return rootView;
    }

    @Override
    public void onRefresh() {
        refreshFirstPage();
    }


    public void loadMore() {
        // appendPage hides the bar again on both of its exits.
        progressBar.setVisibility(View.VISIBLE);
        appendPage();
    }

    /**
     * Sends the request asynchronously; only onSuccessWithData changes state, and onError leaves
     * the progress bar and the loading flag as they are.
     */
    public void loadFirstPage() {
        ListRequest request = new ListRequest();
        request.reset();
        request.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {

            }


            @Override
            public <T> void onSuccessWithData(Object response) {
                // Runs before the null check, so the bar hides and loading clears even when the
                // response is null.
                progressBar.setVisibility(View.GONE);
                loading = false;
                if (response != null) {
                    pageNumber = 1;
                    allItems = ((ArrayList<ListHandler>) response);

                    // With 25 items on page 1: 25 > 0 and 25 >= 10, so rows 0 to 10 are copied;
                    // with 7 items the end index becomes 7. An empty list fails this test, which
                    // leaves the previous adapter and items in place while allItems is already
                    // empty.
                    if ((allItems.size() - (pageNumber - 1) * pageSize) > 0) {
                        if (allItems.size() >= (pageNumber * pageSize)) {
                            startIndex = (pageNumber - 1) * pageSize;
                            endIndex = pageNumber * pageSize;
                        } else {
                            startIndex = (pageNumber - 1) * pageSize;
                            endIndex = allItems.size();
                        }

                        // A new list and adapter are made each time; appendPage later adds to this
                        // list and notifies this adapter.
                        items = new ArrayList<ListHandler>();
                        for (int i = startIndex; i < endIndex; i++) {
                            items.add(allItems.get(i));
                        }

                        adapter = new ItemAdapter(context, items);

                        // Wraps the adapter so rows fade in; the decorator needs its list view set
                        // before it is installed.
                        BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(adapter);

                        animatedAdapter.setAbsListView(listView);
                        listView.setAdapter(animatedAdapter);
                    }
                } else {
                    // A null response empties the view but leaves items and allItems as they were.
                    listView.setAdapter(null);
                }
            }

            @Override
            public void onError(String message) {

            }

        });

        // Server URL, app folder and list page are concatenated, and the list-type query is added
        // as the suffix.
        request.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.listPage);
        request.setSuffix(query);
        request.execute();
    }


    // Shows the next page of the already loaded items
    public void appendPage() {
        // Requires a prior successful load so that allItems and adapter exist. With 25 items, page
        // 2 copies rows 10 to 20 and page 3 copies rows 20 to 25. Page 4 gives 25 - 30 < 0 and
        // stops.
        pageNumber = pageNumber + 1;

        // Only a negative remainder stops. With exactly 20 items, page 3 gives 0, so it runs with
        // start and end both 20, copies nothing and clears loading. The next call then stops.
        if ((allItems.size() - (pageNumber - 1) * pageSize) < 0) {
            loading = true;
            progressBar.setVisibility(View.GONE);
            return;
        }


        if (allItems.size() >= (pageNumber * pageSize)) {
            startIndex = (pageNumber - 1) * pageSize;
            endIndex = pageNumber * pageSize;
        } else {
            startIndex = (pageNumber - 1) * pageSize;
            endIndex = allItems.size();
        }

        for (int i = startIndex; i < endIndex; i++) {
            items.add(allItems.get(i));
        }

        // items is the list this adapter was built on, so notifying it shows the appended rows.
        adapter.notifyDataSetChanged();
        loading = false;
        progressBar.setVisibility(View.GONE);

    }


    /**
     * Same fetch and paging as loadFirstPage, but it ends the swipe spinner instead of hiding the
     * progress bar.
     */
    public void refreshFirstPage() {
        ListRequest request = new ListRequest();
        request.reset();
        request.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {

            }


            @Override
            public <T> void onSuccessWithData(Object response) {
                // Stops the swipe indicator for any response, including null.
                swipeRefresh.setRefreshing(false);
                loading = false;

                if (response != null) {
                    pageNumber = 1;
                    allItems = ((ArrayList<ListHandler>) response);

                    if ((allItems.size() - (pageNumber - 1) * pageSize) > 0) {
                        if (allItems.size() >= (pageNumber * pageSize)) {
                            startIndex = (pageNumber - 1) * pageSize;
                            endIndex = pageNumber * pageSize;
                        } else {
                            startIndex = (pageNumber - 1) * pageSize;
                            endIndex = allItems.size();
                        }

                        items = new ArrayList<ListHandler>();
                        for (int i = startIndex; i < endIndex; i++) {
                            items.add(allItems.get(i));
                        }

                        adapter = new ItemAdapter(context, items);

                        BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(adapter);

                        animatedAdapter.setAbsListView(listView);
                        listView.setAdapter(animatedAdapter);
                    }
                } else {
                    listView.setAdapter(null);
                }
            }

            @Override
            public void onError(String message) {

            }

        });

        request.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.listPage);
        request.setSuffix(query);
        request.execute();
    }

}
