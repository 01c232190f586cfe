package com.ss.android.offline.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.MediaViewLayout;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.offline.offline.OfflineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    /** An application an earlier test started may have left its app data behind. */
    @BeforeClass
    public static void forgetEarlierAppData() {
        MediaAppData.sInstance = null;
    }

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager manager = DownloadManager.getInstance();
        if (manager.offlineDir == null) {
            // made by an earlier test, on a device without its card: its folders as made with it
            String dir = DownloadManager.getExternalCacheDir(RuntimeEnvironment.getApplication()).getAbsolutePath();
            manager.offlineDir = dir + "/ttvideo_offline/";
            manager.coverDir = dir + "/ttvideo_offline_covers/";
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // the feeds kept, their refresh times and the signed-in account live for the process: they
        // stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .clear().commit();
        AccountManager.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        MediaAppData.sInstance = null;
    }

    private int mediaRequests(String path) {
        int n = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    private void answer(String hostAndPath, byte[] body) throws IOException {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    private static OfflineVideoRecord record(String videoId) {
        OfflineVideoRecord record = new OfflineVideoRecord();
        record.videoId = videoId;
        record.title = "video " + videoId;
        record.time = System.currentTimeMillis();
        record.other = "{\"clarity\":1,\"item_id\":5,\"cover_url\":\"http://video.example/v/cover.jpg\"}";
        return record;
    }

    /** What the screen showing a download hears. */
    static class Progress implements DownloadCallback {
        final List<Integer> progress = new ArrayList<>();
        @Override public void onStart() { }
        @Override public void onProgress(int percent, int speed) { progress.add(percent); }
        @Override public void onError(int code) { }
        @Override public void onComplete() { }
        @Override public void onPause() { }
        @Override public void onCancel() { }
    }

    private static List<String> finishedIds(DownloadManager manager) {
        List<String> ids = new ArrayList<>();
        for (OfflineVideoRecord r : manager.getFinishedTasks()) {
            ids.add(r.videoId);
        }
        return ids;
    }

    @Test
    public void queuedDownloadsCompleteOneAfterAnotherAndAPausedOneWaits() throws Exception {
        byte[] video = new byte[100 * 1024];
        new Random(3).nextBytes(video);
        answer("video.example/v/480.mp4", video);
        answer("video.example/v/cover.jpg", new byte[]{1, 2, 3});
        answer("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"v\","
                + "\"video_list\":{\"video_1\":{\"definition\":\"480p\",\"main_url\":\"http://video.example/v/480.mp4\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        DownloadManager manager = DownloadManager.getInstance();
        Progress first = new Progress();

        manager.startTask(record("a"));
        manager.setTaskListener("a", first);
        manager.startTask(record("b"));
        manager.startTask(record("c"));
        assertEquals("one download at a time, the others wait", 3, manager.getTasks().get("b").getState());
        manager.pauseTask("c");
        assertEquals(2, manager.getTasks().get("c").getState());

        for (int i = 0; i < 200 && !finishedIds(manager).containsAll(Arrays.asList("a", "b")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(finishedIds(manager).containsAll(Arrays.asList("a", "b")));
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "a").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "b").toPath()));
        assertEquals(Integer.valueOf(100), first.progress.get(first.progress.size() - 1));
        // the paused one stays paused and is not fetched
        assertEquals(2, manager.getTasks().get("c").getState());
        assertFalse(new File(manager.offlineDir + "c").exists());
    }

    @Test
    public void aStoppedDownloadShowsWhatItHasInTheCachingScreenAndATapThereFetchesIt() throws Exception {
        byte[] video = new byte[100 * 1024];
        new Random(5).nextBytes(video);
        answer("video.example/v/480.mp4", video);
        // no video urls yet: the download stops
        DownloadManager manager = DownloadManager.getInstance();
        manager.startTask(record("s"));
        for (int i = 0; i < 100 && manager.getTasks().get("s").getState() == 1; i++) {
            Screens.idle(100);
        }
        assertEquals(7, manager.getTasks().get("s").getState());
        // what it had fetched before
        manager.getTasks().get("s").info.size = video.length;
        new File(manager.offlineDir).mkdirs();
        Files.write(new File(manager.offlineDir + "s").toPath(), Arrays.copyOf(video, 40 * 1024));

        // the offline list's header opens the downloads in progress; taps are let through as in a new process
        Taps.forgetEarlierTaps();
        Activity offline = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class));
        ((View) offline.findViewById(R.id.progress_tv).getParent()).performClick();
        Activity caching = Screens.start(Taps.opened(offline));
        View row = (View) Screens.find(caching.getWindow().getDecorView(), "video s").getParent();
        Screens.screenshot(caching, "offline-11-caching");
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.video_progress);
        assertFalse("the bar shows how much it has", bar.isIndeterminate());
        assertTrue("its cover has room", row.findViewById(R.id.video_cover).getHeight() > 10);
        ImageView paused = (ImageView) row.findViewById(R.id.pause_icon);
        assertTrue("the paused mark shows", paused.isShown() && paused.getDrawable() != null);
        assertEquals(40, bar.getProgress());

        answer("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"s\","
                + "\"video_list\":{\"video_1\":{\"definition\":\"480p\",\"main_url\":\"http://video.example/v/480.mp4\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        row.performClick();
        for (int i = 0; i < 100 && !finishedIds(manager).contains("s"); i++) {
            Screens.idle(100);
        }
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "s").toPath()));
    }

    @Test
    public void aVideoAddedOnItsPageDownloadsIsListedPlaysFromTheFileAndIsDeleted() throws Exception {
        byte[] video = new byte[100 * 1024];
        new Random(4).nextBytes(video);
        answer("video.example/v/480.mp4", video);
        answer("images.example/c.jpg", new byte[]{1, 2, 3});
        answer("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"h1\","
                + "\"video_list\":{\"video_1\":{\"definition\":\"480p\",\"main_url\":\"http://video.example/v/480.mp4\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        // group flag 0x40: a video that opens in its page
        answer("main.service.example/video/app/stream/v43", ("{\"message\":\"success\",\"has_more\":false,\"data\":[{"
                + "\"cell_type\":0,\"group_id\":4101,\"item_id\":4101,\"group_flags\":65,\"title\":\"Harbour boats\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"h1\",\"video_duration\":10,"
                + "\"video_style\":3,\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"h1\","
                + "\"detail_video_large_image\":" + cover + "}}]}").getBytes(StandardCharsets.UTF_8));
        answer("main.service.example/video/app/article/information/v17",
                "{\"message\":\"success\",\"data\":{\"comment_count\":0}}".getBytes(StandardCharsets.UTF_8));
        answer("main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":0,\"has_more\":false,\"data\":[]}"
                .getBytes(StandardCharsets.UTF_8));
        // a user who signed in before, on Wi-Fi
        ArticleApplication app = (ArticleApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_login", true)
                .putLong("user_id", 5).putString("session_key", "s5").putString("user_name", "someone").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity main = Screens.startApp("offline");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && Screens.find(root, "Harbour boats") == null; i++) {
            Screens.idle(100);
        }
        // the main screen takes the player for its feed once the feed shows (at the latest 4 s after it opens)
        for (int i = 0; i < 60 && ((MainActivity) main).getVideoController() == null; i++) {
            Screens.idle(100);
        }
        // a tap on the item under its cover opens the video's page
        View item = Screens.find(root, "Harbour boats");
        while (item.getId() != R.id.root) {
            item = (View) item.getParent();
        }
        item.performClick();
        // the page shows its info, with the offline control, once the server has answered for it
        for (int i = 0; i < 100 && root.findViewById(R.id.new_view_offline_layout) == null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "offline-04-detail");
        // the page's offline control asks for a clarity once, then the download runs
        root.findViewById(R.id.new_view_offline_layout).performClick();
        Screens.idle(500);
        Screens.screenshot(main, "offline-05-clarity");
        Screens.clickAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Smooth");
        DownloadManager manager = DownloadManager.getInstance();
        for (int i = 0; i < 100 && !finishedIds(manager).contains("h1"); i++) {
            Screens.idle(100);
        }
        assertTrue(finishedIds(manager).contains("h1"));
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "h1").toPath()));
        int fetched = mediaRequests("/v/480.mp4");

        // back on the feed, the Mine tab's offline entry opens the list, which shows it
        main.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle(500);
        View mine = Screens.find(root, "Mine");
        while (!mine.isClickable()) {
            mine = (View) mine.getParent();
        }
        mine.performClick();
        Screens.idle(500);
        Screens.screenshot(main, "offline-06-mine");
        root.findViewById(R.id.my_page_offline_layout).performClick();
        Activity offline = Screens.start(Taps.opened(main));
        View list = offline.getWindow().getDecorView();
        for (int i = 0; i < 40 && Screens.find(list, "Harbour boats") == null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(offline, "offline-07-list");
        View row = Screens.find(list, "Harbour boats");
        assertNotNull("the list shows the downloaded video", row);
        assertFalse("no empty notice over the list", offline.findViewById(R.id.no_data_view).isShown());
        String size = ((TextView) offline.findViewById(R.id.all_size_progress_text)).getText().toString();
        assertTrue(size, size.matches("Cached \\d+\\.\\dM, free \\d+\\.\\dG"));

        // a tap on it plays the local file, with nothing fetched
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.idle(500);
        IVideoController controller = ((OfflineActivity) offline).getVideoController();
        ((MediaViewLayout) controller.getMediaLayout()).surfaceCreated(new SurfaceView(offline).getHolder());
        for (int i = 0; i < 40 && !controller.isPlayerPlaying(); i++) {
            Screens.idle(100);
        }
        Screens.screenshot(offline, "offline-08-playing");
        assertTrue("the downloaded video plays", controller.isPlayerPlaying());
        assertEquals(fetched, mediaRequests("/v/480.mp4"));

        // back leaves the full screen, back again the list; opened again, in edit mode the row's
        // delete button deletes it
        for (int i = 0; i < 2; i++) {
            offline.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            offline.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Screens.idle(300);
        }
        assertTrue(offline.isFinishing());
        root.findViewById(R.id.my_page_offline_layout).performClick();
        offline = Screens.start(Taps.opened(main));
        list = offline.getWindow().getDecorView();
        for (int i = 0; i < 40 && Screens.find(list, "Harbour boats") == null; i++) {
            Screens.idle(100);
        }
        offline.findViewById(R.id.right_text).performClick();
        Screens.idle(100);
        Screens.screenshot(offline, "offline-09-edit");
        ((View) Screens.find(list, "Harbour boats").getParent()).findViewById(R.id.delete).performClick();
        for (int i = 0; i < 40 && Screens.find(list, "Harbour boats") != null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(offline, "offline-10-deleted");
        assertNull("the deleted video is still listed", Screens.find(list, "Harbour boats"));
        assertTrue("the empty list says so", offline.findViewById(R.id.no_data_view).isShown());
        assertFalse(new File(manager.offlineDir + "h1").exists());
        assertFalse(manager.isDownloaded("h1"));
    }

    @Test
    public void aDownloadFromTheFeedsMorePanelRunsAndItsTipStandsOverTheMineTab() throws Exception {
        answer("video.example/v/480.mp4", new byte[100 * 1024]);
        answer("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"f1\","
                + "\"video_list\":{\"video_1\":{\"definition\":\"480p\",\"main_url\":\"http://video.example/v/480.mp4\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        answer("main.service.example/video/app/stream/v43", ("{\"message\":\"success\",\"has_more\":false,\"data\":[{"
                + "\"cell_type\":0,\"group_id\":4201,\"item_id\":4201,\"title\":\"River ferries\",\"behot_time\":1700000300,"
                + "\"has_video\":true,\"video_id\":\"f1\",\"video_duration\":10,\"video_style\":3,\"large_image_list\":["
                + cover + "],\"video_detail_info\":{\"video_id\":\"f1\",\"detail_video_large_image\":" + cover + "},"
                + "\"user_info\":{\"media_id\":7,\"user_id\":7,\"name\":\"Harbour Films\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // a user who signed in before, on Wi-Fi
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("session_key", "s5").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        Activity main = Screens.startApp("offline-feed");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && Screens.find(root, "River ferries") == null; i++) {
            Screens.idle(100);
        }
        View cell = Screens.find(root, "River ferries");
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        Taps.tap(cell.findViewById(R.id.video_follow_pgc_more));
        Screens.idle(300);
        Taps.tap(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.video_more_dialog_offline)));
        Screens.idle(300);
        Screens.clickAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Smooth");
        DownloadManager manager = DownloadManager.getInstance();
        String tip = main.getString(R.string.offline_guide);
        for (int i = 0; i < 100 && !(finishedIds(manager).contains("f1") && Screens.find(root, tip) != null); i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "offline-feed-10-tip");
        assertTrue(finishedIds(manager).contains("f1"));
        // the tip stands just above the tab bar, on its Mine side
        Rect shown = new Rect();
        Screens.find(root, tip).getGlobalVisibleRect(shown);
        Rect tabs = new Rect();
        root.findViewById(R.id.tab_host).getGlobalVisibleRect(tabs);
        assertTrue(shown + " over " + tabs, shown.bottom <= tabs.top && shown.bottom > tabs.top - shown.height() * 3
                && shown.centerX() > tabs.centerX());
    }
}
