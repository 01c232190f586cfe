package com.ss.android.article.base.feature.detail2;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

/**
 * The video detail page over the main screen: a feed item's click opens it in place, back closes
 * it, and the feed under it shows again. The stand-in serves a feed of one video, whose info
 * answer carries an app ad: the page shows it in its card, whose button downloads the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailPageTest {

    private static final String FIRST_TITLE = "Harbour lights at night";
    private static final String APK = "http://cdn.example/apps/orchard.apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // One video item; group flag 0x40 marks a video, which the main screen opens in its page.
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        File data = tmp.newFolder("data");
        File stream = new File(data, "main.service.example/video/app/stream/v43");
        stream.getParentFile().mkdirs();
        Files.write(stream.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":4001,\"item_id\":4001,\"group_flags\":65,\"title\":\"" + FIRST_TITLE + "\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\","
                + "\"video_style\":3,\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v1\","
                + "\"detail_video_large_image\":" + cover + "}}]}").getBytes(StandardCharsets.UTF_8));
        File info = new File(data, "main.service.example/video/app/article/information/v17");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), ("{\"message\":\"success\",\"data\":{\"ordered_info\":[{\"name\":\"ad\",\"data\":{\"app\":{\"id\":9001,\"type\":\"app\","
                + "\"display_subtype\":2,\"app_name\":\"Orchard Keeper\",\"description\":\"Grow apples all year\","
                + "\"package\":\"com.example.orchard\",\"download_url\":\"" + APK + "\",\"label\":\"Ad\",\"image_info\":"
                + cover.replace("c.jpg", "orchard.jpg") + "}}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(data, "cdn.example/apps/orchard.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[300000]);
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void feedItemOpensThePageWithItsAdAndBackClosesIt() throws Exception {
        Activity activity = Screens.startApp("video-page");
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, FIRST_TITLE) == null; i++) {
            idle(100);
        }
        View item = find(root, FIRST_TITLE);
        assertNotNull("the main screen shows the feed", item);
        View content = root.findViewById(R.id.detail_content_container);
        assertEquals(View.GONE, content.getVisibility());

        // A tap on the title lands on the item that holds it.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle(1000);
        assertEquals("the detail page shows", View.VISIBLE, content.getVisibility());
        for (int i = 0; i < 50 && (find(root, "Orchard Keeper") == null || server.last("/orchard.jpg") == null); i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-page-10-ad");
        assertNotNull("the served ad shows its app", find(root, "Orchard Keeper"));
        assertNotNull("and its words", find(root, "Grow apples all year"));
        assertNotNull("and its picture is fetched", server.last("/orchard.jpg"));
        find(root, activity.getString(R.string.download_now)).performClick();
        assertNotNull("its button queued the app's download",
                DownloadManager.getInstance(RuntimeEnvironment.getApplication()).queryDownloadInfo(APK));
        String install = activity.getString(R.string.install_now);
        for (int i = 0; i < 50 && find(root, install) == null; i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-page-11-downloaded");
        assertNotNull("the button follows the download to its end", find(root, install));

        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertEquals("the page's content leaves the feed", View.GONE, content.getVisibility());
        assertNotNull("the feed shows again", find(root, FIRST_TITLE));
    }
}
