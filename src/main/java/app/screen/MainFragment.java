/*
 * Fills a screen of horizontal card rows from server list requests that run strictly in sequence.
 * onCreateView inflates the layout and gives each of four RecyclerViews its own horizontal
 * LinearLayoutManager. onActivityCreated then shows only the background layout and starts the
 * first request. Each success callback wraps the returned list in a RecordCardAdapter for its row
 * before it starts the next request, so the rows fill in a fixed order. Only the third callback
 * swaps the background for the scroll view.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.RecordCardAdapter;
import app.config.ServerConfig;
import app.request.ListRequest;
import app.request.ResultListener;
import kr.ds.baduk.R;

public class MainFragment extends BaseFragment {
    private View rootView;
    /**
     * Taken from the host activity in onAttach, which runs before onCreateView, so it is already
     * set when the layout managers below are built.
     */
    private Context context;
    private NestedScrollView scrollView;
    private FrameLayout backgroundLayout;
    private RecyclerView recyclerView1;
    private RecyclerView.LayoutManager layoutManager1;
    private RecyclerView recyclerView2;
    private RecyclerView.LayoutManager layoutManager2;
    private RecyclerView recyclerView3;
    private RecyclerView.LayoutManager layoutManager3;
    private RecyclerView recyclerView4;
    private RecyclerView.LayoutManager layoutManager4;
    /**
     * One adapter per filled row; each is replaced with a new one whenever that row's request
     * succeeds.
     */
    private RecordCardAdapter adapter1;
    private RecordCardAdapter adapter2;
    private RecordCardAdapter adapter3;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout parameters declared on the XML root are not applied to
        // the returned view.
        rootView = inflater.inflate(R.layout.fragment_main, null);

        backgroundLayout = rootView.findViewById(R.id.frameLayout_bg);
        scrollView = rootView.findViewById(R.id.scrollView);

        // A LayoutManager can be attached to only one RecyclerView at a time, so each row gets its
        // own; all four scroll sideways in normal, non-reversed order.
        layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager4 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView1 = rootView.findViewById(R.id.recycler_view1);
        // setHasFixedSize(true) tells the view that adapter changes never change its own size, so
        // it can skip a full relayout on updates.
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(layoutManager1);

        recyclerView2 = rootView.findViewById(R.id.recycler_view2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(layoutManager2);

        recyclerView3 = rootView.findViewById(R.id.recycler_view3);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setLayoutManager(layoutManager3);

        recyclerView4 = rootView.findViewById(R.id.recycler_view4);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setLayoutManager(layoutManager4);

        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until the last section answers, only the background layout is visible, and the scroll
        // view is GONE, so it takes no space.
        backgroundLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        loadFirstSection();
    }

    @Override
    public void onPageSelected(int position) {
    }

    // The sections are loaded one after another; the last one reveals the content.
    public void loadFirstSection(){
        ListRequest listRequest = new ListRequest();
        listRequest.reset();
        listRequest.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {

            }

            @Override
            public <T> void onSuccessWithData(Object data) {
                // A null result leaves row one without an adapter, but the chain still moves on to
                // the next section.
                if(data != null){
                    ArrayList list = (ArrayList)data;
                    adapter1 = new RecordCardAdapter(context, list);
                    recyclerView1.setAdapter(adapter1);
                }
                loadSecondSection();
            }

            @Override
            public void onError(String message) {

            }
        });
        listRequest.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.mainPage1);
        listRequest.setSuffix("");
        listRequest.execute();
    }

    public void loadSecondSection(){
        ListRequest listRequest = new ListRequest();
        listRequest.reset();
        listRequest.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {

            }

            @Override
            public <T> void onSuccessWithData(Object data) {
                if(data != null){
                    ArrayList list = (ArrayList)data;
                    adapter2 = new RecordCardAdapter(context, list);
                    // The second request reads mainPage3 and fills recyclerView3.
                    recyclerView3.setAdapter(adapter2);
                }
                loadThirdSection();
            }

            @Override
            public void onError(String message) {

            }
        });
        listRequest.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.mainPage3);
        listRequest.setSuffix("");
        listRequest.execute();
    }

    public void loadThirdSection(){
        ListRequest listRequest = new ListRequest();
        listRequest.reset();
        listRequest.setListener(new ResultListener() {
            @Override
            public <T> void onSuccess() {

            }

            @Override
            public <T> void onSuccessWithData(Object data) {
                // Only the last row is hidden when its data is null; earlier rows with null data
                // just stay empty.
                if(data != null){
                    ArrayList list = (ArrayList)data;
                    adapter3 = new RecordCardAdapter(context, list);
                    recyclerView4.setAdapter(adapter3);
                }else
                    recyclerView4.setVisibility(View.GONE);
                // These two lines run for both outcomes above, so the content appears even when
                // the last section returned nothing.
                backgroundLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {

            }
        });
        listRequest.setPath(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.mainPage4);
        listRequest.setSuffix("");
        listRequest.execute();
    }
}
