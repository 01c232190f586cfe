package com.ss.android.article.base.feature.video.preload;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ralvotix.proxyserver.util.StorageUtils;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.MediaViewLayout;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Preload through the local video proxy, from the start: the server's settings turn the proxy on,
 * the feed's last video carries video_preloading_flag, and once a fling of the feed comes to rest
 * the head of that video is fetched into the cache; its play then goes through the proxy on
 * loopback, which serves the cached head and fetches the rest, so the whole video ends cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPreloadTest {

    private static final String LAST_TITLE = "Clip 6 at the end";
    private static final int PRELOAD_SIZE = 100 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    /** The main screen's player, released after the test: it lives for the process. */
    private IVideoController controller;
    private final byte[] video = new byte[300 * 1024];

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        write("main.service.example/service/settings/v2", "{\"message\":\"success\",\"data\":{\"settings\":"
                + "{\"app_activity_enable\":1,\"video_proxy_enable\":1,\"video_preloading_size\":" + PRELOAD_SIZE + "}}}");
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            String cover = "{\"uri\":\"c" + i + "\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                    + "\"width\":640,\"height\":360}";
            items.add("{\"cell_type\":0,\"group_id\":" + (5000 + i) + ",\"item_id\":" + (5000 + i) + ",\"title\":\""
                    + (i == 6 ? LAST_TITLE : "Clip " + i) + "\",\"behot_time\":" + (1700000900 - i) + ",\"cursor\":"
                    + (1700000900 - i) + ",\"has_video\":true,\"video_id\":\"v" + i + "\",\"video_duration\":10,"
                    + "\"video_style\":3,\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v" + i
                    + "\",\"video_preloading_flag\":" + (i == 6 ? 1 : 0) + ",\"detail_video_large_image\":" + cover + "}}");
        }
        write("main.service.example/video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + String.join(",", items) + "]}");
        write("main.service.example/video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v6\","
                + "\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v6.mp4\","
                + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":" + video.length + "}}}}");
        new Random(6).nextBytes(video);
        File media = new File(data, "main.service.example/media/v6.mp4");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), video);
        server = StandInServer.start(data);
        // on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.releaseMedia();
            // its hiding animations end here: animations left running would run on into the next test
            Screens.idle(1000);
        }
        server.stop();
        // the feeds kept and their refresh times live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private void write(String path, String body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private int mediaRequests() {
        int n = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.equals("/media/v6.mp4")) {
                n++;
            }
        }
        return n;
    }

    /** The longest file in the video cache. */
    private static File cached() {
        File longest = null;
        File[] files = StorageUtils.getCacheDir(RuntimeEnvironment.getApplication()).listFiles();
        for (File f : files != null ? files : new File[0]) {
            if (f.isFile() && (longest == null || f.length() > longest.length())) {
                longest = f;
            }
        }
        return longest;
    }

    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFlingPreloadsTheFlaggedVideoWhosePlayGoesThroughTheProxyAndIsCached() throws Exception {
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        Activity screen = Screens.startApp("preload");
        assertTrue(screen instanceof MainActivity);
        View root = screen.getWindow().getDecorView();
        // the server's settings turn the proxy on once their answer has come (not once they are asked for)
        for (int i = 0; i < 100 && (find(root, "Clip 1") == null || !PreloadManager.isProxyEnabled()); i++) {
            idle(100);
        }
        assertNotNull("the main screen shows the feed", find(root, "Clip 1"));
        // the main screen takes the player for its feed once the feed shows (at the latest 4 s after it opens)
        for (int i = 0; i < 60 && ((MainActivity) screen).getVideoController() == null; i++) {
            idle(100);
        }
        assertEquals("no preload before the fling", 0, mediaRequests());

        RecyclerView list = shownList(root);
        list.fling(0, 8000);
        for (int i = 0; i < 100 && (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mediaRequests() == 0); i++) {
            idle(100);
        }
        assertEquals("the preload fetched the flagged video", 1, mediaRequests());
        for (int i = 0; i < 100 && (cached() == null || cached().length() < PRELOAD_SIZE); i++) {
            idle(100);
        }
        long head = cached().length();
        assertTrue("its head is cached, not all of it: " + head, head >= PRELOAD_SIZE && head < video.length);
        Screens.screenshot(screen, "preload-after-fling");

        // a tap on its play icon plays it through the proxy
        View item = find(root, LAST_TITLE);
        assertNotNull("the fling brought the last video into view", item);
        while (item.findViewById(R.id.cover_play_icon) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.cover_play_icon).performClick();
        idle(200);
        controller = ((MainActivity) screen).getVideoController();
        MediaViewLayout layout = (MediaViewLayout) controller.getMediaLayout();
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        for (int i = 0; i < 100 && (!controller.isPlayerPlaying() || cached().length() < video.length); i++) {
            idle(100);
        }
        assertTrue("the video plays", controller.isPlayerPlaying());
        Screens.screenshot(screen, "preload-playing");
        StandInServer.Recorded rest = server.last("/media/v6.mp4");
        assertTrue("the proxy asked only for what was not cached: " + rest.header("Range"),
                rest.header("Range").startsWith("bytes=" + head + "-"));
        assertArrayEquals("the whole video is cached", video, Files.readAllBytes(cached().toPath()));
    }
}
