/*
 * Checks the settings tab, the developer-app list, push opt-in, the rating dialog on back and the
 * download dialogs under Robolectric, against ServerTestBase's server. Helpers open the settings
 * tab on a fresh MainActivity, click dialog views, idle the main looper so queued work runs, and
 * read the application's next started activity. loaded builds the DownWebViewActivity an intent
 * names and returns the URL its web view loaded, which is how the download links are checked.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import app.config.ServerConfig;
import app.util.PrefsHelper;
import app.util.PushSender;
import kr.ds.baduk.DownActivity;
import kr.ds.baduk.DownWebViewActivity;
import kr.ds.baduk.MainActivity;
import kr.ds.baduk.R;
import kr.ds.baduk.ServerTestBase;

public class SettingsDialogsTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linearLayout_tab5).performClick();
        idle();
        return main;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static String loaded(Intent web) {
        assertEquals(DownWebViewActivity.class.getName(), web.getComponent().getClassName());
        DownWebViewActivity a = Robolectric.buildActivity(DownWebViewActivity.class, web).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void settingsAndDeveloperApps() {
        MainActivity main = settings();
        assertEquals("1.0.0", ((TextView) main.findViewById(R.id.textView_version)).getText().toString());
        // Here the push row is hidden; pushBoxFollowsServer stores a token first and then finds
        // the row visible.
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_push).getVisibility());
        CheckBox auto = main.findViewById(R.id.checkBox_youtube_auto_play);
        assertTrue(auto.isChecked());
        // Each tap on the checkbox writes its new state straight to the youtube_auto_play
        // preference.
        auto.performClick();
        assertFalse(PrefsHelper.getBoolean(app, "youtube_auto_play"));
        auto.performClick();
        assertTrue(PrefsHelper.getBoolean(app, "youtube_auto_play"));
        main.findViewById(R.id.linearLayout_agree).performClick();
        assertView(ServerConfig.serverUrl + "baduk//agree/agree.php", next());

        ViewGroup dev = main.findViewById(R.id.devView);
        ViewGroup banner = main.findViewById(R.id.devBannerView);
        // The developer list and banner fill in from the server asynchronously, with 3 app rows
        // and 1 banner.
        waitFor(() -> dev.getChildCount() == 3 && banner.getChildCount() == 1);
        assertEquals(View.VISIBLE, dev.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("오목 한판", ((TextView) dev.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        dev.getChildAt(1).performClick();
        // Tapping an app row opens its link with ACTION_VIEW.
        assertView("market://details?id=kr.example.omok", next());

        ScrollView scroll = main.findViewById(R.id.scrollView);
        scroll.setScrollY(40);
        // Tapping the settings tab again scrolls its page back to the top.
        main.findViewById(R.id.linearLayout_tab5).performClick();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void pushBoxFollowsServer() {
        // The app's AsyncTasks run on the calling thread, so each reply is queued before idle() handles it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String id = PrefsHelper.getString(app, "android_id");
        String gcm = ServerConfig.serverUrl + "baduk/gcm/gcm_send_";
        PushSender sender = new PushSender();
        PrefsHelper.putString(app, "token", "tok");
        // The token is first registered with update.php, which answers Y, so settings opens with
        // the push box checked.
        assertEquals("Y", sender.send(id, "tok", "Y", gcm + "update.php"));
        MainActivity main = settings();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_push).getVisibility());
        CheckBox box = main.findViewById(R.id.checkBox_push);
        String[] states = {"Y", "N", "Y"};
        for (int i = 0; i < states.length; i++) {
            if (i > 0) {
                // Each tap flips the box, and once idle has run its task, the server's check.php
                // reports the matching Y or N.
                box.performClick();
                idle();
            }
            assertEquals(states[i].equals("Y"), box.isChecked());
            assertEquals(states[i], sender.send(id, "tok", "", gcm + "check.php"));
        }
    }

    private static Dialog rate(MainActivity main) {
        // Back is consumed and shows the rating dialog instead of closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = rate(main);
        // textView3 closes the dialog, textView1 opens the store page and textView4 finishes the
        // activity.
        click(d, R.id.textView3);
        assertFalse(d.isShowing());
        d = rate(main);
        click(d, R.id.textView1);
        assertView("market://details?id=kr.ds.baduk", next());
        // When no activity can open the store link, the tap must show the popupview_null toast and
        // leave the activity running.
        shadowOf(app).checkActivities(true);
        click(d, R.id.textView1);
        assertEquals(app.getString(R.string.popupview_null), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        click(d, R.id.textView4);
        assertTrue(main.isFinishing());
    }

    private static DownActivity down() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownActivity.class).putExtra("text", "새 버전");
        return Robolectric.buildActivity(DownActivity.class, intent).setup().get();
    }

    @Test
    public void downloadDialogs() {
        DownActivity closed = down();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("새 버전", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The activity holds a wake lock while the dialog shows, and the lock is released once 100
        // ms of main-looper time has passed.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(lock.isHeld());
        // The negative button finishes the activity.
        click(d, android.R.id.button2);
        assertTrue(closed.isFinishing());

        DownActivity down = down();
        // The positive button finishes the activity and opens the download page with no query
        // while the user has not agreed.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(down.isFinishing());
        assertEquals(ServerConfig.serverUrl + "baduk//link/down.php", loaded(next()));

        ServerConfig.agreed = true;
        ServerConfig.userId = "u 1";
        ServerConfig.userToken = "t&2";
        // Once the user has agreed and an id and token are set, a new MainActivity shows a prompt
        // whose positive button adds them to the query, with the space and & form-encoded as + and
        // %26.
        Robolectric.buildActivity(MainActivity.class).setup();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(ServerConfig.serverUrl + "baduk//link/down.php?user_id=u+1&user_token=t%262", loaded(next()));
    }
}
