/*
 * Covers the recording and saved-songs tabs of MainActivity under Robolectric: launching the
 * system recorder, saving what it returns, listing saved songs and playing one with MediaPlayer.
 * Each test starts from a fresh activity and a three-byte temporary audio file. Clicks are
 * followed by idling the main looper so that posted UI work has run before any assertion.
 */
package app.screen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import app.core.db.LocalDatabase;
import app.util.PrefsHelper;
import kr.ds.baduk.MainActivity;
import kr.ds.baduk.R;
import kr.ds.baduk.ServerTestBase;
import kr.ds.handler.RecordHandler;

public class RecordsTest extends ServerTestBase {

    private MainActivity activity;
    private File audio;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        audio = File.createTempFile("song", ".3gp");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String title() {
        // Looks up the title inside the seek bar's parent, the player panel, so it reads the
        // playing song's title rather than a list row's.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.seekBar).getParent())
                .findViewById(R.id.textView_title)).getText().toString();
    }

    private void tab6(int count) {
        click(R.id.linearLayout_tab6);
        // The top title shows the saved-song count in parentheses once the list has loaded.
        waitFor(() -> text(R.id.textView_top_name).equals("내노래(" + count + ")"));
    }

    @Test
    public void recordButtonStartsRecorderOrToasts() {
        click(R.id.linearLayout_tab4);
        click(R.id.button_record);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, started.intent.getAction());
        assertEquals(ActivityResultFragment.REQUEST_RECORD, started.requestCode);
        // From here on Robolectric starts only activities that resolve, and none handles the
        // record action, so the second tap must show the recorder_null toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.button_record);
        assertEquals(activity.getString(R.string.recorder_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedSongIsSavedAndListed() throws Exception {
        tab6(0);
        click(R.id.linearLayout_tab4);
        click(R.id.button_record);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled recording saves nothing and leaves the result text empty.
        assertEquals("", text(R.id.textView_result));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        // An OK result with a file URI copies that file's bytes into a record_ file in the app's
        // files directory and sets the record_refrash flag.
        File[] saved = activity.getFilesDir().listFiles((d, n) -> n.startsWith("record_"));
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
        assertTrue(text(R.id.textView_result).startsWith("저장했습니다: 녹음 "));
        assertTrue(PrefsHelper.getBoolean(activity, "record_refrash"));

        tab6(1);
        // Opening the list clears the flag and shows the new file as its first row.
        assertFalse(PrefsHelper.getBoolean(activity, "record_refrash"));
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(saved[0].getPath(), ((RecordHandler) list.getAdapter().getItem(0)).getPath());
    }

    @Test
    public void tappedRecordPlaysPausesAndStops() throws Exception {
        LocalDatabase db = new LocalDatabase(activity).open();
        for (int i = 0; i < 11; i++) db.insert("song" + i, audio.getPath(), "2024-01-01", null, "3", "");
        db.close();
        // Every created player reports a 125000 ms duration, and the create listener captures the
        // player so the test can fire its prepared callback.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, -1));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, s) -> player[0] = mp);
        tab6(11);
        ListView list = activity.findViewById(R.id.listView);
        // Eleven rows are stored, but the list shows 10 while the title still counts 11.
        assertEquals(10, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        shadowOf(player[0]).invokePreparedListener();
        assertTrue(player[0].isPlaying());
        Thread.sleep(100);
        ShadowPausedMessageQueue queue = Shadow.extract(getMainLooper().getQueue());
        // After 100 ms of playback fewer than 10 messages may be queued, so progress updates must
        // not pile up on the main thread.
        assertTrue(queue.internalGetSize() < 10);
        // The first row is the last inserted song, song10.
        assertEquals("song10", title());
        // 125000 ms is 125 s, shown as 02:05.
        assertEquals("02:05", text(R.id.textView_time2));
        ImageButton pause = activity.findViewById(R.id.imagebutton_pause);
        pause.performClick();
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertTrue(player[0].isPlaying());
        assertEquals(R.drawable.btn_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
        click(R.id.imagebutton_stop);
        // Stop must release the player to its END state and reset the title and both times.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertEquals("", title());
        assertEquals("00:00", text(R.id.textView_time));
        assertEquals("00:00", text(R.id.textView_time2));
    }

    @Test
    public void timesShowAsMinutesAndSeconds() {
        tab6(0);
        RecordFragment frag = (RecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        frag.showElapsed(125000);
        // 6000000 ms is 6000 s, or 100 minutes; minutes are not wrapped into hours, which gives
        // 100:00.
        frag.showDuration(6000000);
        assertEquals("02:05", text(R.id.textView_time));
        assertEquals("100:00", text(R.id.textView_time2));
        frag.showElapsed(0);
        assertEquals("00:00", text(R.id.textView_time));
    }
}
