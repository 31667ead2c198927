/*
 * Exercises the app's request classes and helpers against the test server from ServerTestBase,
 * plus a few utilities that need no server. Every listener callback is appended to one shared
 * calls list in arrival order: success without data as the string onSuccess, success with data as
 * the data object itself, and errors as err: followed by the message. Each await waits until the
 * expected number of entries exist, then returns a copy and empties the list, so checks never see
 * an earlier request's callbacks.
 */
package app.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.PowerManager;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import app.config.ServerConfig;
import app.core.db.LocalDatabase;
import app.util.BitmapDownloader;
import app.util.PrefsHelper;
import app.util.WakeLockHelper;
import kr.ds.baduk.BadukApplication;
import kr.ds.baduk.ServerTestBase;
import kr.ds.dev.DevItem;
import kr.ds.dev.ListLoader;
import kr.ds.dev.ResultLoader;
import kr.ds.handler.ListHandler;
import kr.ds.handler.RecordHandler;
import kr.ds.handler.TextHolder;
import kr.ds.handler.ViewSettings;

public class RequestsTest extends ServerTestBase {

    private final List<Object> calls = new ArrayList<>();
    private final ResultListener rec = new ResultListener() {
        public <T> void onSuccess() { calls.add("onSuccess"); }
        public <T> void onSuccessWithData(Object items) { calls.add(items); }
        public void onError(String msg) { calls.add("err:" + msg); }
    };
    private final Application app = RuntimeEnvironment.getApplication();

    private String base() {
        return ServerConfig.serverUrl + "baduk/";
    }

    /**
     * Binds a free port and closes it at once, so nothing listens at the returned address and any
     * request to it fails to connect.
     */
    private static String closedUrl() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return "http://127.0.0.1:" + s.getLocalPort() + "/";
    }

    /**
     * The recording listener is attached before execute so that no callback is missed.
     */
    private List<Object> await(BaseRequest request, int n) {
        request.setListener(rec);
        request.execute();
        return await(n);
    }

    /**
     * The list is copied before it is cleared because the caller keeps the returned list while
     * later requests add to calls.
     */
    private List<Object> await(int n) {
        waitFor(() -> calls.size() >= n);
        List<Object> got = new ArrayList<>(calls);
        calls.clear();
        return got;
    }

    /** The one call that a request answered with success makes. */
    private static Object only(List<Object> got) {
        assertEquals(1, got.size());
        return got.get(0);
    }

    /** A request that fails hands on no data, then its message. */
    private static void assertFailed(List<Object> got) {
        assertEquals(2, got.size());
        assertNull(got.get(0));
        assertTrue(got.get(1).toString().startsWith("err:"));
    }

    @Test
    public void listRequestReadsEntriesAndReportsFailures() throws Exception {
        List<ListHandler> items = (List<ListHandler>) only(await(new ListRequest().reset().setPath(base() + "list.php").setSuffix("?list_type=1"), 1));
        assertEquals(22, items.size());
        ListHandler h = items.get(0);
        assertEquals("1|" + ServerConfig.serverUrl + "img/v1.png|초급 정석 강의 1|pTyGJMuHbEL|2020-01-05|7204|219",
                String.join("|", h.getUid(), h.getImage(), h.getTitle(), h.getVideoId(), h.getDate(), h.getHit(), h.getLike()));

        List<Object> got = await(new ListRequest().reset().setPath(base() + "list.php").setSuffix("?list_type=9"), 2);
        // A server-side failure on list_type 9 follows the same pattern: null data, then the
        // server's message.
        assertEquals(Arrays.asList(null, "err:no videos for list_type 9"), got);

        // reply sets what the local endpoint answers, so a body that is not JSON must end in the
        // same two-callback failure as a refused connection.
        reply = "not json";
        assertFailed(await(new ListRequest().reset().setPath(localUrl()), 2));
        assertFailed(await(new ListRequest().reset().setPath(closedUrl()), 2));
    }

    @Test
    public void messageListAndDevLoaders() {
        List<TextHolder> names = (List<TextHolder>) only(await(new MessageListRequest().reset().setPath(base() + "search_log.php"), 1));
        assertEquals("정석,사활,포석,끝내기", String.join(",", names.stream().map(TextHolder::getName).toList()));

        // ResultLoader hands its result string over as data rather than calling onSuccess.
        assertEquals("success", only(await(new ResultLoader().setPath(base() + "search_log.php"), 1)));

        List<DevItem> apps = (List<DevItem>) only(await(new ListLoader().reset().setPath(base() + "dev_app.php"), 1));
        assertEquals(3, apps.size());
        DevItem d = apps.get(1);
        assertEquals("오목 한판|market://details?id=kr.example.omok|친구와 두는 오목|" + ServerConfig.serverUrl + "img/v3.png",
                String.join("|", d.getTitle(), d.getLink(), d.getSubName(), d.getImage()));
    }

    @Test
    public void resultRequestPostsEucKrAndStatusRequest() throws Exception {
        String url = localUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("search", "정석");
        reply = "{\"summery\":{\"result\":\"success\"}}";
        ResultRequest request = new ResultRequest(app);
        request.setPath(url).setListener(rec);
        request.executeWithParams(params);
        assertEquals(List.of("onSuccess"), await(1));
        // The received bytes are read as ISO-8859-1 to keep each byte unchanged, then URL-decoded
        // as EUC-KR; getting 정석 back proves the body was form-encoded in EUC-KR.
        assertEquals("search=정석", URLDecoder.decode(new String(received, StandardCharsets.ISO_8859_1), "EUC-KR"));
        reply = "{\"summery\":{\"result\":\"fail\"}}";
        request.executeWithParams(params);
        // A fail result produces a single onError with result_error and no preceding null data,
        // unlike the list requests.
        assertEquals(List.of("err:result_error"), await(1));

        // StatusRequest reports success without data, and reports a failure as just the server's
        // message.
        assertEquals(List.of("onSuccess"), await(new StatusRequest(app).setPath(base() + "list.php?list_type=1"), 1));
        assertEquals(List.of("err:no videos for list_type 9"), await(new StatusRequest(app).setPath(base() + "list.php?list_type=9"), 1));
    }

    @Test
    public void remoteConfigFillsSettingsOrHandsNull() throws Exception {
        server.settings.setProperty("debug_mode", "true");
        server.settings.setProperty("app_code", "mopub");
        server.settings.setProperty("agreed", "true");
        server.settings.setProperty("user_id", "u7");
        // Each property put on the server's settings shows up in the loaded ViewSettings, while
        // ones not set here, such as version and notice title, still arrive filled.
        new RemoteConfigLoader().init().setListener(rec).setUrl(base() + "app.php").load();
        ViewSettings s = (ViewSettings) only(await(1));
        assertTrue(s.isDebugMode() && s.getAgreed() && s.getEnabled());
        assertEquals("mopub|u7|1.0.0|공지사항", String.join("|", s.getAppCode(), s.getUserId(), s.getVersionName(), s.getNoticeTitle()));

        new RemoteConfigLoader().init().setListener(rec).setUrl(closedUrl()).load();
        assertFailed(await(2));
    }

    @Test
    public void recordRequestReadsDatabaseRows() {
        LocalDatabase db = new LocalDatabase(app).open();
        db.insert("t1", "/p1", "2020-01-01", "video/mp4", "10", "s");
        db.insert("t2", "/p2", "2020-01-02", "video/mp4", "20", "s");
        db.close();
        // Rows come back newest first: the second row is t1, the first one inserted.
        List<RecordHandler> rows = (List<RecordHandler>) only(await(new RecordRequest(app).reset(), 1));
        assertEquals(2, rows.size());
        RecordHandler r = rows.get(1);
        assertEquals("t1|/p1|2020-01-01", r.getTitle() + "|" + r.getPath() + "|" + r.getDate());
    }

    @Test
    public void bitmapDownloaderScalesToTargetWidth() {
        // Density 1 makes dp and pixels equal, so a target width of 30 yields exactly 30 pixels.
        assertEquals(1f, app.getResources().getDisplayMetrics().density, 0f);
        String url = ServerConfig.serverUrl + "img/v1.png";
        assertEquals(30, BitmapDownloader.downloadBitmap(url, app, 30).getWidth());
        // A width of -1 skips scaling and keeps the image's own 120 by 90 size.
        Bitmap full = BitmapDownloader.downloadBitmap(url, app, -1);
        assertEquals(120, full.getWidth());
        assertEquals(90, full.getHeight());
        assertNull(BitmapDownloader.downloadBitmap(null, app, 30));
    }

    @Test
    public void wakeLockHelperHoldsOneLock() {
        WakeLockHelper.acquire(app);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        // A second acquire releases the earlier lock before taking a new one, so at most one is
        // held.
        WakeLockHelper.acquire(app);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        assertTrue(second.isHeld());
        WakeLockHelper.release();
        assertFalse(second.isHeld());
    }

    @Test
    public void applicationSetsIdAndAutoPlayOnce() {
        BadukApplication baduk = (BadukApplication) app;
        String id = PrefsHelper.getString(app, "android_id");
        assertFalse(id.isEmpty());
        assertTrue(PrefsHelper.getBoolean(app, "youtube_auto_play"));
        PrefsHelper.putBoolean(app, "youtube_auto_play", false);
        // Running onCreate again keeps the existing id and does not turn auto play back on, so
        // neither default overwrites a stored value.
        baduk.onCreate();
        assertEquals(id, PrefsHelper.getString(app, "android_id"));
        assertFalse(PrefsHelper.getBoolean(app, "youtube_auto_play"));
    }
}
