/*
 * Lists records in pages of ten with swipe-to-refresh, and plays a tapped record through a
 * MediaPlayer. loadRecords or refreshRecords fetch the whole list into allRecords and copy its
 * first page into records, which is shown through a fade-in adapter. Scrolling to the bottom
 * appends the next page from allRecords. Tapping a row stops any current playback, opens that
 * row's file path and starts the player once it is prepared. While playing is true, a
 * PlaybackThread pushes the position to the UI once a second; stopPlayback and onPause clear that
 * flag.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.adapter.RecordListAdapter;
import app.request.RecordRequest;
import app.request.ResultListener;
import app.util.PrefsHelper;
import app.util.StringUtils;
import kr.ds.baduk.R;
import kr.ds.handler.RecordHandler;

public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private Context context;
    private TextView topNameView;
    private TextView elapsedView;
    private TextView durationView;
    private TextView titleView;
    private SeekBar seekBar;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private ProgressBar progressBar;
    private ListView listView;
    private RecordListAdapter recordAdapter;
    /**
     * records holds only the pages shown so far and is the list given to the adapter; allRecords
     * holds the whole result of the last load.
     */
    private ArrayList<RecordHandler> records = null;
    private ArrayList<RecordHandler> allRecords = null;
    private MediaPlayer mediaPlayer;
    private PlaybackThread playbackThread;
    /**
     * pageNumber is 1-based: page n covers indexes (n-1)*pageSize up to but not including
     * n*pageSize, clipped to allRecords.size().
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * True from the moment a bottom hit starts a page load until that page is added. It also stays
     * true after the last page, which blocks further loads until the next full load resets it.
     */
    private Boolean loading = false;
    /**
     * The loop condition of PlaybackThread, so clearing it is what ends the updater.
     */
    private Boolean playing = false;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Latest state from the list's scroll listener, read in onScroll to tell a user scroll from
     * layout passes.
     */
    private int scrollState;

    public RecordFragment() {
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.i("TEST", "onDestroyView()");
        // Releases the player when the view goes, since the seek bar and text views it updates
        // belong to that view.
        stopPlayback();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Only a player that is actually playing is paused; clearing playing lets the updater loop
        // exit.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            playing = false;
            if (playbackThread != null && playbackThread.isAlive())
                playbackThread.interrupt();
            mediaPlayer.pause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created but not started, so isAlive is false and the interrupt checks skip it until
        // playback starts a new one.
        playbackThread = new PlaybackThread();
        rootView = inflater.inflate(R.layout.fragment_record_list, null);
        seekBar = rootView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because the updater's setProgress calls report fromUser as
                // false. Progress is in milliseconds, since onPrepared sets the max to the
                // duration.
                if (fromUser) {
                    if (mediaPlayer != null) {
                        showElapsed(progress);
                        mediaPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        topNameView = rootView.findViewById(R.id.textView_top_name);
        elapsedView = rootView.findViewById(R.id.textView_time);
        durationView = rootView.findViewById(R.id.textView_time2);
        titleView = rootView.findViewById(R.id.textView_title);
        titleView.setSelected(true);
        pauseButton = rootView.findViewById(R.id.imagebutton_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a row has been played and a player exists.
                if(mediaPlayer != null){
                    if(mediaPlayer.isPlaying()){
                        if (playbackThread != null && playbackThread.isAlive())
                            playbackThread.interrupt();
                        playing = false;
                        mediaPlayer.pause();
                        pauseButton.setImageResource(R.drawable.btn_play);
                    }else {
                        // A Thread can be started only once, so resuming creates a new
                        // PlaybackThread instead of restarting the old one.
                        mediaPlayer.start();
                        playbackThread = new PlaybackThread();
                        playbackThread.start();
                        playing = true;
                        pauseButton.setImageResource(R.drawable.btn_pause);
                    }
                }
            }
        });
        stopButton = rootView.findViewById(R.id.imagebutton_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayback();
            }
        });
        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any earlier player is released first, so two players never exist at once.
                    stopPlayback();
                    // An empty title leaves the title blank, because stopPlayback has just cleared
                    // it through resetDisplay.
                    if(!StringUtils.isEmpty(records.get(position).getTitle()))
                        titleView.setText(records.get(position).getTitle());
                    // Full opacity marks the buttons as usable; resetDisplay dims them back to
                    // 0.2.
                    pauseButton.setAlpha(1.0f);
                    stopButton.setAlpha(1.0f);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream path = new FileInputStream(records.get(position).getPath());
                    FileDescriptor fd = path.getFD();
                    mediaPlayer.setDataSource(fd);
                    // The player keeps its own copy of the descriptor, so the stream can close.
                    path.close();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // getDuration is in milliseconds; using it as the seek bar max makes
                            // progress equal the play position, so seekTo(progress) needs no
                            // scaling.
                            showDuration(mp.getDuration());
                            seekBar.setMax(mp.getDuration());
                            mediaPlayer.start();
                            playbackThread = new PlaybackThread();
                            playbackThread.start();
                            playing = true;
                            pauseButton.setImageResource(R.drawable.btn_pause);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // A finished track is torn down like a stop press, so the next tap
                            // builds a fresh player.
                            stopPlayback();
                        }
                    });
                    // Returns at once; playback begins in onPrepared above once the source is
                    // ready.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing can play, so the unprepared player goes and the display is reset.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    resetDisplay();
                }
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays visible until the load callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadRecords();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RecordFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first visible row, or 0 when the list has no children.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Pull-to-refresh is only allowed while the list is scrolled to the very top.
                if(firstVisibleItem == 0 && topRowVerticalPosition >= 0)
                    swipeRefresh.setEnabled(true);
                else
                    swipeRefresh.setEnabled(false);
                // Example: first visible 5, 5 visible, total 10 gives 10 >= 10, so the bottom is
                // reached.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                // Paging waits for a user scroll, so the onScroll calls during the first layout
                // do not load a page. The loading flag keeps one bottom hit from starting several
                // loads.
                if(!loading && loadMore && RecordFragment.this.scrollState != SCROLL_STATE_IDLE){
                    loading = true;
                    loadMore();
                }
            }
        });
    }

    public void showRecordCount(String count){
        // Shows a fixed label with the count in parentheses, for example "(12)" for a count of
        // "12".
        topNameView.setText("내노래(" + count + ")");
    }

    @Override
    public void onPageSelected(int position) {
        // Any page change stops playback.
        stopPlayback();
        // The list is reloaded only when position 6 is selected and the stored flag record_refrash
        // is true; the flag is cleared first, so the reload happens once per setting.
        if(position == 6){
            if(PrefsHelper.getBoolean(context, "record_refrash")){
                PrefsHelper.putBoolean(context, "record_refrash", false);
                progressBar.setVisibility(View.VISIBLE);
                loadRecords();
            }
        }
    }

    public void showElapsed(int progress){
        // Example: 125300 ms gives minute 2, padded to "02", and 125300 % 60000 = 5300, / 1000 =
        // 5, padded to "05", so "02:05". Minutes of 100 or more print with three digits.
        int minute = progress / 1000 / 60;
        String mtxt = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
        int second = progress % 60000 / 1000;
        String stxt = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
        elapsedView.setText(mtxt + ":" + stxt);
    }

    @Override
    public void onRefresh(){
        refreshRecords();
    }

    public void showDuration(int duration){
        // Same formatting as showElapsed, applied to the total length in milliseconds.
        int minute = duration / 1000 / 60;
        String mtxt = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
        int second = duration % 60000 / 1000;
        String stxt = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
        durationView.setText(mtxt + ":" + stxt);
    }

    public void loadMore(){
        // appendNextPage makes no request; it works on allRecords and hides the bar again before
        // returning.
        progressBar.setVisibility(View.VISIBLE);
        appendNextPage();
    }

    public void resetDisplay(){
        // The seek bar is not touched here; stopPlayback resets it separately.
        titleView.setText("");
        elapsedView.setText("00:00");
        durationView.setText("00:00");
        pauseButton.setAlpha(0.2f);
        stopButton.setAlpha(0.2f);
    }

    public void loadRecords(){
        RecordRequest recordRequest = new RecordRequest(context);
        recordRequest.reset();
        recordRequest.setListener(new ResultListener() {
            public <T> void onSuccess() {}
            @Override
            public <T> void onSuccessWithData(Object data) {
                progressBar.setVisibility(View.GONE);
                // Any successful response clears loading, so a bottom hit can page again.
                loading = false;
                if(data != null){
                    pageNumber = 1;
                    // Unchecked cast: the response is expected to be a list of RecordHandler.
                    allRecords = (ArrayList<RecordHandler>)data;
                    showRecordCount(String.valueOf(allRecords.size()));
                    // pageNumber is 1 here, so this returns only on an empty list, which clears
                    // the rows shown.
                    if((allRecords.size() - (pageNumber - 1) * pageSize) <= 0) {
                        listView.setAdapter(null);
                        return;
                    }
                    // Example: 23 records give indexes 0 to 10; 7 records give 0 to 7.
                    if(allRecords.size() >= (pageNumber * pageSize)) {
                        startIndex = (pageNumber - 1) * pageSize;
                        endIndex = pageNumber * pageSize;
                    } else {
                        startIndex = (pageNumber - 1) * pageSize;
                        endIndex = allRecords.size();
                    }
                    // A new list each load makes paging restart at the first page.
                    records = new ArrayList<>();
                    for (int i = startIndex; i < endIndex; i++)
                        records.add(allRecords.get(i));
                    recordAdapter = new RecordListAdapter(context, records);
                    // The animation adapter must be given the ListView before it is set as the
                    // list's adapter.
                    BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(recordAdapter);
                    animatedAdapter.setAbsListView(listView);
                    listView.setAdapter(animatedAdapter);
                } else {
                    // A null response shows a count of 0 and clears the rows.
                    showRecordCount("0");
                    listView.setAdapter(null);
                }
            }
            @Override
            public void onError(String message) {}
        });
        recordRequest.setPath("");
        recordRequest.setSuffix("");
        recordRequest.execute();
    }

    public void appendNextPage(){
        // Trace for 23 records: page 2 adds 10 to 20, page 3 adds 20 to 23, and page 4 gives 23 -
        // 30 < 0 and returns.
        pageNumber++;
        // With exactly 20 records, page 3 gives 20 - 20 = 0, which passes and adds the empty range
        // 20 to 20; page 4 then returns here.
        if((allRecords.size() - (pageNumber - 1) * pageSize) < 0){
            // loading stays true after the last page, so scrolling stops calling loadMore until
            // loadRecords or refreshRecords sets it to false.
            loading = true;
            progressBar.setVisibility(View.GONE);
            return;
        }
        if(allRecords.size() >= (pageNumber * pageSize)) {
            startIndex = (pageNumber - 1) * pageSize;
            endIndex = pageNumber * pageSize;
        } else {
            startIndex = (pageNumber - 1) * pageSize;
            endIndex = allRecords.size();
        }
        // Expects records and recordAdapter from an earlier non-empty load.
        for(int i = startIndex; i < endIndex; i++) records.add(allRecords.get(i));
        // Tells the adapter about the rows just appended to records.
        recordAdapter.notifyDataSetChanged();
        loading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Same reset to page one as loadRecords, started by a pull gesture; it ends the swipe spinner
     * instead of hiding the progress bar.
     */
    public void refreshRecords(){
        RecordRequest recordRequest = new RecordRequest(context);
        recordRequest.reset();
        recordRequest.setListener(new ResultListener() {
            public <T> void onSuccess() {}
            @Override
            public <T> void onSuccessWithData(Object data) {
                swipeRefresh.setRefreshing(false);
                loading = false;
                if(data != null){
                    pageNumber = 1;
                    allRecords = (ArrayList<RecordHandler>)data;
                    showRecordCount(String.valueOf(allRecords.size()));
                    if((allRecords.size() - (pageNumber - 1) * pageSize) <= 0) {
                        listView.setAdapter(null);
                        return;
                    }
                    if(allRecords.size() >= (pageNumber * pageSize)) {
                        startIndex = (pageNumber - 1) * pageSize;
                        endIndex = pageNumber * pageSize;
                    } else {
                        startIndex = (pageNumber - 1) * pageSize;
                        endIndex = allRecords.size();
                    }
                    records = new ArrayList<>();
                    for (int i = startIndex; i < endIndex; i++)
                        records.add(allRecords.get(i));
                    recordAdapter = new RecordListAdapter(context, records);
                    BaseAdapterDecorator animatedAdapter = new AlphaInAnimationAdapter(recordAdapter);
                    animatedAdapter.setAbsListView(listView);
                    listView.setAdapter(animatedAdapter);
                } else {
                    showRecordCount("0");
                    listView.setAdapter(null);
                }
            }
            @Override
            public void onError(String message) {}
        });
        recordRequest.setPath("");
        recordRequest.setSuffix("");
        recordRequest.execute();
    }

    public void stopPlayback(){
        // playing is cleared before the interrupt, so when the thread wakes its loop condition is
        // already false and it exits.
        playing = false;
        if (playbackThread != null && playbackThread.isAlive())
            playbackThread.interrupt();
        // Max and progress at 0 put the seek bar back in its empty state.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        if(mediaPlayer != null){
            // After release the object can't be used again, so the field is nulled for the later
            // null checks.
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        resetDisplay();
    }

    // Keeps the elapsed time and the seek bar in step with the player while it plays.
    class PlaybackThread extends Thread {
        @Override
        public void run() {
            // Only clearing playing or nulling mediaPlayer ends this loop. interrupt() only cuts
            // the sleep short, so every pause path also sets playing to false. The player is
            // only touched on the main thread.
            while(playing && mediaPlayer != null){
                try{
                    // The player is read only on the main thread, and the check is repeated there
                    // because stopPlayback may release it between posting and running.
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                                showElapsed(mediaPlayer.getCurrentPosition());
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    });
                    // Sets the one-second update period; an interrupt ends the wait early.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    if(playbackThread != null && playbackThread.isAlive())
                        playbackThread.interrupt();
                }
            }
        }
    }
}
