package kr.ds.baduk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.ServerConfig;
import app.rate.RateDialog;
import app.screen.ActivityResultFragment;
import app.screen.ListFragment;
import app.screen.MainFragment;
import app.screen.RecordFragment;
import app.screen.SearchFragment;
import app.screen.SettingFragment;
import kr.ds.widget.InstallPromptDialog;

public class MainScreensTest extends ServerTestBase {

    private static void splashReachesMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(intro::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int count(MainActivity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void splashLoadsSettingsAndGoesToMain() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("kr.ds.baduk", Context.MODE_PRIVATE);
        prefs.edit().putInt("badger_count", 5).commit();
        server.settings.setProperty("enabled", "false");
        server.settings.setProperty("agreed", "true");
        server.settings.setProperty("user_id", "u7");
        splashReachesMain();
        assertFalse(ServerConfig.enabled);
        assertTrue(ServerConfig.agreed);
        assertEquals("u7", ServerConfig.userId);
        assertEquals(0, prefs.getInt("badger_count", -1));

        server.stop();
        splashReachesMain();
    }

    @Test
    public void splashGoesToMainThroughTheAds() {
        server.settings.setProperty("debug_mode", "true");
        splashReachesMain();
        server.settings.setProperty("app_code", "mopub");
        splashReachesMain();
        server.settings.setProperty("app_code", "none");
        splashReachesMain();
    }

    @Test
    public void tabsOpenTheirFragments() {
        MainActivity main = main();
        Class<?>[] classes = {MainFragment.class, ListFragment.class, SearchFragment.class,
                ActivityResultFragment.class, SettingFragment.class, RecordFragment.class};
        int[] tabs = {R.id.linearLayout_tab1, R.id.linearLayout_tab2, R.id.linearLayout_tab3,
                R.id.linearLayout_tab4, R.id.linearLayout_tab5, R.id.linearLayout_tab6};
        int[] icons = {R.id.imageView_tab1, R.id.imageView_tab2, R.id.imageView_tab3,
                R.id.imageView_tab4, R.id.imageView_tab5, R.id.imageView_tab6};
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (int i = 0; i <= 6; i++) {
            int tab = i % 6;
            main.findViewById(tabs[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(classes[tab], shown.getClass());
            for (int j = 0; j < 6; j++) {
                String name = "tab" + (j + 1) + (j == tab ? "_on" : "_off");
                int icon = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
                ImageView image = main.findViewById(icons[j]);
                assertEquals(name, icon, shadowOf(image.getBackground()).getCreatedFromResId());
            }
        }
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void bannerOrAdAreaByConfig() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.devBannerView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_ad).getVisibility());
        ServerConfig.enabled = false;
        ServerConfig.debugMode = true;
        main = main();
        assertEquals(View.GONE, main.findViewById(R.id.devBannerView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_ad).getVisibility());
        ServerConfig.debugMode = false;
        main = main();
        assertEquals(View.GONE, main.findViewById(R.id.devBannerView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_ad).getVisibility());
    }

    @Test
    public void homeShowsSectionsOnceAllAnswered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        View bg = main.findViewById(R.id.frameLayout_bg);
        RecyclerView last = main.findViewById(R.id.recycler_view4);
        waitFor(() -> {
            boolean answered = last.getAdapter() != null;
            assertEquals(answered ? View.GONE : View.VISIBLE, bg.getVisibility());
            return answered;
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());
        assertEquals(4, count(main, R.id.recycler_view1));
        assertEquals(5, count(main, R.id.recycler_view3));
        assertEquals(4, count(main, R.id.recycler_view4));

        server.videos.removeIf(v -> v.section == 4);
        MainActivity empty = main();
        waitFor(() -> empty.findViewById(R.id.frameLayout_bg).getVisibility() == View.GONE);
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view4).getVisibility());

        server.stop();
        MainActivity down = main();
        waitFor(() -> down.findViewById(R.id.frameLayout_bg).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, down.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, down.findViewById(R.id.recycler_view4).getVisibility());
    }

    @Test
    public void backShowsRateDialogAndAgreedShowsInstallPrompt() {
        MainActivity main = main();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof RateDialog);

        ServerConfig.agreed = true;
        main = main();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InstallPromptDialog);
    }
}
