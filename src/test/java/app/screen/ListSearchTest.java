/*
 * Drives MainActivity's video list and search tabs and the SubActivity detail screen under
 * Robolectric, against the stub server and a local endpoint from ServerTestBase. open builds a
 * fresh activity and taps a tab, and the helpers then act on the list view it stores in a field;
 * rows, scrolling, search, pull-to-refresh and row taps are all simulated on that one list. Each
 * step waits on visible state, such as row counts or the top title, because requests complete
 * asynchronously.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.ServerConfig;
import app.util.PrefsHelper;
import kr.ds.baduk.MainActivity;
import kr.ds.baduk.R;
import kr.ds.baduk.ServerTestBase;
import kr.ds.baduk.SubActivity;
import kr.ds.handler.ListHandler;

public class ListSearchTest extends ServerTestBase {

    private MainActivity main;
    private ListView list;

    private void open(int tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        waitFor(() -> main.findViewById(R.id.listView) != null);
        list = main.findViewById(R.id.listView);
    }

    private int rows() {
        // A list with no adapter counts as zero rows, which is how an empty search leaves it.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private void waitRows(int n) {
        waitFor(() -> rows() == n);
    }

    private void scrollToEnd() {
        // Replays a touch scroll that ends with the last row visible, which is what makes the list
        // load its next page.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScroll(list, 0, rows(), rows());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void search(String word) {
        ((EditText) main.findViewById(R.id.editText_message)).setText(word);
        main.findViewById(R.id.linearLayout_btn).performClick();
    }

    private void refresh() {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // The spinner is switched on by hand and the fragment's onRefresh is called directly;
        // waiting for the spinner to turn off shows the reload finished, whether or not it
        // succeeded.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    private ListHandler clickRow(int pos) {
        // Tapping a row must start SubActivity with that row's ListHandler as the data extra.
        list.performItemClick(null, pos, pos);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("data");
    }

    private void clickButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Clicks every button whose label matches, not just the first.
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) v.performClick();
        }
    }

    @Test
    public void listPagesSwitchesRefreshesAndOpensRow() {
        open(R.id.linearLayout_tab2);
        // Pages hold 10 rows: 10, then 20, then the last 2 for 22, and a further scroll adds
        // nothing.
        waitRows(10);
        scrollToEnd();
        assertEquals(20, rows());
        scrollToEnd();
        assertEquals(22, rows());
        scrollToEnd();
        assertEquals(22, rows());

        // Refresh drops the loaded pages and starts again from the first 10.
        refresh();
        assertEquals(10, rows());
        scrollToEnd();
        assertEquals(20, rows());
        assertEquals("중급 정석 강의 1", clickRow(3).getTitle());

        ViewGroup fab = main.findViewById(R.id.fab_speed_dial);
        // Opens the speed dial, then switches to the second list, which has 5 rows.
        clickButton(fab, "메뉴");
        clickButton(fab, "목록 2");
        waitRows(5);
        ListHandler item = clickRow(1);
        assertEquals("명국 감상 2", item.getTitle());
        assertEquals("R1Py4oJe2Jb", item.getVideoId());
    }

    @Test
    public void searchByKeywordChipAndByButton() {
        open(R.id.linearLayout_tab3);
        RecyclerView chips = main.findViewById(R.id.recycler_view1);
        waitFor(() -> chips.getAdapter() != null);
        RecyclerView.Adapter adapter = chips.getAdapter();
        assertEquals(4, adapter.getItemCount());
        String[] names = {"정석", "사활", "포석", "끝내기"};
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < names.length; i++) {
            holder = adapter.createViewHolder(chips, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(names[i], ((TextView) holder.itemView).getText().toString());
        }
        // holder is still bound to the last chip, 끝내기, so this tap searches for that word and
        // copies it into the input.
        holder.itemView.performClick();
        EditText edit = main.findViewById(R.id.editText_message);
        TextView title = main.findViewById(R.id.textView_top_name);
        assertEquals("끝내기", edit.getText().toString());
        // The top title shows the result count in parentheses; 끝내기 matches 2 videos.
        waitFor(() -> title.getText().toString().equals("검색(2)"));
        assertEquals(2, rows());

        edit.setText("정석");
        main.findViewById(R.id.linearLayout_btn).performClick();
        waitFor(() -> title.getText().toString().equals("검색(5)"));
        assertEquals(5, rows());
        assertEquals("초급 정석 강의 2", clickRow(1).getTitle());

        edit.setText("없는 말");
        main.findViewById(R.id.linearLayout_btn).performClick();
        waitFor(() -> title.getText().toString().equals("검색(0)"));
        // A search with no match removes the adapter rather than setting an empty one.
        assertNull(list.getAdapter());
    }

    @Test
    public void failedRequestsEndLoadingAndClearOldResults() {
        open(R.id.linearLayout_tab3);
        View progress = main.findViewById(R.id.progressBar);
        search("정석");
        waitRows(5);
        // With the server stopped the search fails, yet the progress bar must hide and the earlier
        // 5 rows and their count must be cleared.
        server.stop();
        search("사활");
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("검색(0)", ((TextView) main.findViewById(R.id.textView_top_name)).getText().toString());
        assertEquals(0, rows());
        // Refresh after a failure must still end the spinner, or its wait would never finish.
        refresh();

        open(R.id.linearLayout_tab2);
        View listProgress = main.findViewById(R.id.progressBar);
        waitFor(() -> listProgress.getVisibility() == View.GONE);
        refresh();
    }

    @Test
    public void searchAnsweredWithNoRowsClearsOldResults() throws Exception {
        open(R.id.linearLayout_tab3);
        TextView title = main.findViewById(R.id.textView_top_name);
        String stub = ServerConfig.serverUrl;
        reply = "{\"summery\":{\"result\":\"success\",\"msg\":\"\"},\"list\":[]}";
        // serverUrl is swapped between the stub and a local endpoint that answers success with an
        // empty list, so each round first fills 5 rows and then gets none.
        String none = localUrl();
        for (boolean byRefresh : new boolean[] {false, true}) {
            ServerConfig.serverUrl = stub;
            search("정석");
            waitFor(() -> title.getText().toString().equals("검색(5)") && rows() == 5);
            ServerConfig.serverUrl = none;
            // The empty answer must clear the old rows both for a new search and for a refresh.
            if (byRefresh) refresh(); else search("정석");
            waitFor(() -> title.getText().toString().equals("검색(0)"));
            assertEquals(0, rows());
        }
    }

    @Test
    public void detailShowsTextsAndEmbedsVideoByAutoPlaySetting() {
        ListHandler item = new ListHandler();
        item.setTitle("사활 문제 풀이 1");
        item.setDate("2020-02-20");
        item.setVideoId("FJors_6ILi8");
        Intent intent = new Intent().putExtra("data", item);
        for (boolean auto : new boolean[] {true, false}) {
            PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "youtube_auto_play", auto);
            SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
            assertEquals(item.getTitle(), ((TextView) sub.findViewById(R.id.textView_title)).getText().toString());
            assertEquals(item.getDate(), ((TextView) sub.findViewById(R.id.textView_date)).getText().toString());
            // The embed URL ends in autoplay=1 when the preference is on and in autoplay=0 when it
            // is off.
            assertEquals("https://www.youtube.com/embed/FJors_6ILi8?autoplay=" + (auto ? 1 : 0),
                    shadowOf((WebView) sub.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
