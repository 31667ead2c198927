/*
 * Searches a server for items and shows the matches in a list, paging through the downloaded
 * result set on the device. When the view is built, a request fetches keyword suggestions into a
 * horizontal row. Tapping a keyword or pressing the search button stores an encoded query and
 * calls searchItems. searchItems and refreshItems load the full result list into allItems and show
 * its first page in items. Scrolling to the end calls loadMore, which copies the next page from
 * allItems into items. The fields currentPage, fromIndex, toIndex and loading are shared by all of
 * these and must stay in step.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import app.adapter.ItemAdapter;
import app.adapter.KeywordAdapter;
import app.config.ServerConfig;
import app.request.ListRequest;
import app.request.MessageListRequest;
import app.request.ResultListener;
import app.util.AppTracker;
import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.baduk.SubActivity;
import kr.ds.handler.ListHandler;
import kr.ds.handler.TextHolder;

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context context;
    private View rootView;
    private KeywordAdapter keywordAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ListView listView;
    private ItemAdapter listAdapter;
    private ArrayList<ListHandler> items;
    private ArrayList<ListHandler> allItems;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * Rows added per page: each page copies pageSize entries from allItems into items.
     */
    private int pageSize = 10;
    /**
     * One-based page number; page n covers allItems indexes (n-1)*pageSize up to, but not
     * including, n*pageSize.
     */
    private int currentPage = 1;
    /**
     * Half-open range [fromIndex, toIndex) of allItems for the page being copied.
     */
    private int fromIndex = 0;
    private int toIndex = 0;

    /**
     * Keeps onScroll from starting a second append while one is in progress. It stays true once
     * appendNextPage has run past the last page, so no more appends happen until a new search or
     * refresh.
     */
    private Boolean loading = false;
    /**
     * URL suffix sent with every search and refresh, in the form "?search=" plus the encoded text.
     * It stays empty until the first search, so a refresh before that sends no search parameter.
     */
    private String query = "";

    /**
     * Last state reported by onScrollStateChanged. It starts at 0, which is
     * AbsListView.SCROLL_STATE_IDLE, so no append runs until the user has touched or flung the
     * list.
     */
    private int  scrollState;
    /**
     * When true, click positions are shifted down by one to skip a header row. It is reset to
     * false each time the view is built.
     */
    private boolean hasHeader = false;

    private EditText searchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search , null);
        listView = rootView.findViewById(R.id.listView);

        hasHeader = false;
        // Horizontal layout for the keyword row; context was set in onAttach, which runs before
        // onCreateView.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = rootView.findViewById(R.id.recycler_view1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Fetches the keyword suggestions from searchLogPage. If the result is null or the request
        // fails, the row is left without an adapter.
        MessageListRequest request = new MessageListRequest();
        request.reset();
        request.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {}

            @Override
            public <T> void onSuccessWithData(Object data) {
                if(data != null) {
                    ArrayList<TextHolder> arrayList = (ArrayList<TextHolder>)data;
                    keywordAdapter = new KeywordAdapter(context, arrayList);
                    keywordAdapter.setOnKeywordClickListener(new KeywordAdapter.OnKeywordClickListener() {
                        @Override
                        public void onKeywordClick(String keyword) {
                            try {
                                // An empty keyword is ignored. Otherwise the keyword is copied
                                // into the edit box so the search button repeats it, then encoded
                                // as UTF-8 into query before searching.
                                if (StringUtils.isEmpty(keyword) == false) {
                                    searchEdit.setText(keyword);
                                    query = "?search=" + URLEncoder.encode(keyword, "utf-8");
                                    progressBar.setVisibility(View.VISIBLE);
                                    searchItems();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    recyclerView.setAdapter(keywordAdapter);
                }
            }

            @Override
            public void onError(String msg) {}
        });
        request.setPath(ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.searchLogPage);
        request.setSuffix("");
        request.execute();

        searchEdit = rootView.findViewById(R.id.editText_message);
        rootView.findViewById(R.id.linearLayout_btn).setOnClickListener(this);

        titleView = rootView.findViewById(R.id.textView_top_name);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position into an index in items, which holds exactly the rows
                // currently shown.
                position = hasHeader ? position - 1 : position;
                Intent intent = new Intent(context, SubActivity.class);
                intent.putExtra("data", items.get(position));
                startActivity(intent);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getContext();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Top edge of the first visible child; a value of 0 or more means the list is
                // scrolled fully to the top.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();

                if(items != null) {
                    // Pull-to-refresh is enabled only at the very top of the list, so a downward
                    // swipe inside the list scrolls it instead of refreshing. It stays off until
                    // results exist.
                    swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }else{
                    swipeRefresh.setEnabled(false);
                }

                // True when the last visible row reaches the end. For example, first 2 plus 8
                // visible against a total of 10 gives 10 >= 10.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // loading is set before the call so the many onScroll events during one fling
                // start only one append.
                if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                    loading = true;
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStateParam){
                scrollState = scrollStateParam;
            }
        });
    }

    public void showSearchCount(String cnt){
        titleView.setText("검색("+cnt+")");
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onRefresh() {
        refreshItems();
    }

    /**
     * Shows the spinner, then appends right away; appendNextPage hides the spinner again.
     */
    public void loadMore(){
        progressBar.setVisibility(View.VISIBLE);
        appendNextPage();
    }

    public void searchItems(){
        ListRequest request = new ListRequest();
        request.reset();
        request.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {
            }

            @Override
            public <T> void onSuccessWithData(Object data) {
                progressBar.setVisibility(View.GONE);

                if(data != null){
                    // loading is cleared only when data arrives. Without data, the flag stays as it
                    // was and the list is cleared.
                    loading = false;
                    // A new result set always starts again from page 1.
                    currentPage = 1;

                    allItems = (ArrayList<ListHandler>)data;
                    showSearchCount(String.valueOf(allItems.size()));

                    // Only the first page is taken. With pageSize 10: 25 results give rows 0 to 9,
                    // and 7 results give rows 0 to 6. With 0 results the list is cleared.
                    if((allItems.size() - ((currentPage-1) * pageSize)) > 0){
                        // Picks either a full page or the shorter last page. The two branches
                        // differ only in toIndex.
                        if(allItems.size() >= (currentPage * pageSize)){
                            fromIndex = (currentPage - 1) * pageSize;
                            toIndex = currentPage * pageSize;
                        }else{
                            //마지막 페이지일 경우
                            fromIndex = (currentPage - 1) * pageSize;
                            toIndex = allItems.size();
                        }

                        // A new list replaces the old results, so rows from a previous search are
                        // dropped.
                        items = new ArrayList<ListHandler>();
                        for(int i=fromIndex; i<toIndex; i++){
                            items.add(allItems.get(i));
                        }

                        listAdapter = new ItemAdapter(context, items);
                        // The item adapter is wrapped so that rows fade in as they appear. The
                        // wrapper is given the list view before it is set as the list's adapter.
                        BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(listAdapter);
                        animatedAdapter.setAbsListView(listView);
                        listView.setAdapter(animatedAdapter);
                    }else{
                        listView.setAdapter(null);
                    }
                }else{
                    // A null result counts as zero matches and empties the list.
                    showSearchCount("0");
                    listView.setAdapter(null);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        request.setPath(ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.searchPage);
        // Sends the query stored by the last keyword tap or button press.
        request.setSuffix(query);
        request.execute();
    }

    /**
     * Moves to the next page and appends its rows to items. When the page starts past the end, it
     * only leaves loading set. With 25 results: page 2 adds rows 10 to 19, page 3 adds 20 to 24,
     * and page 4 gives 25-30 = -5 < 0, so it stops. With exactly 20 results, page 3 gives 0, which
     * is not below 0, so an empty range [20, 20) is copied and loading is cleared. The next page
     * then stops it.
     */
    public void appendNextPage(){
        currentPage++;
        if((allItems.size() - ((currentPage-1) * pageSize)) < 0){
            loading = true;
        }else{
            if(allItems.size() >= (currentPage * pageSize)){
                fromIndex = (currentPage - 1) * pageSize;
                toIndex = currentPage * pageSize;
            }else{
                //마지막 페이지일 경우
                fromIndex = (currentPage - 1) * pageSize;
                toIndex = allItems.size();
            }

            // Appends to items, the list that listAdapter was built with, then notifies the
            // adapter so the new rows appear without a new adapter.
            for(int i=fromIndex; i<toIndex; i++){
                items.add(allItems.get(i));
            }

            listAdapter.notifyDataSetChanged();

            loading = false;
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Repeats the last search for pull-to-refresh. It differs from searchItems in that it stops
     * the refresh indicator and clears loading whether or not data arrives.
     */
    public void refreshItems(){
        ListRequest request = new ListRequest();
        request.reset();
        request.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {
            }

            @Override
            public <T> void onSuccessWithData(Object data) {
                swipeRefresh.setRefreshing(false);
                loading = false;
                if(data != null){
                    // Paging restarts at page 1, as in searchItems.
                    currentPage = 1;
                    items = new ArrayList<ListHandler>();
                    allItems = (ArrayList<ListHandler>)data;
                    showSearchCount(String.valueOf(allItems.size()));
                    if((allItems.size() - ((currentPage-1) * pageSize)) > 0){
                        if(allItems.size() >= (currentPage * pageSize)){
                            fromIndex = (currentPage - 1) * pageSize;
                            toIndex = currentPage * pageSize;
                        }else{
                            //마지막 페이지일 경우
                            fromIndex = (currentPage - 1) * pageSize;
                            toIndex = allItems.size();
                        }

                        items = new ArrayList<ListHandler>();
                        for (int i = fromIndex; i < toIndex; i++) {
                            items.add(allItems.get(i));
                        }

                        listAdapter = new ItemAdapter(context, items);
                        BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(listAdapter);
                        animatedAdapter.setAbsListView(listView);
                        listView.setAdapter(animatedAdapter);
                    }else{
                        // items is empty now, so the old rows go with it.
                        listView.setAdapter(null);
                    }
                }else{
                    showSearchCount("0");
                    listView.setAdapter(null);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        request.setPath(ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.searchPage);
        request.setSuffix(query);
        request.execute();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.linearLayout_btn:
                try {
                    // The edit box text is used as typed, so an empty box still searches with
                    // "?search=". The search is then recorded through AppTracker.
                    query = "?search=" + URLEncoder.encode(searchEdit.getText().toString(), "utf-8");
                    progressBar.setVisibility(View.VISIBLE);
                    searchItems();
                    AppTracker.getInstance().track(getContext());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
