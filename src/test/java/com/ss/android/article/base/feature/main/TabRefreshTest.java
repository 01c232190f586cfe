package com.ss.android.article.base.feature.main;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A second tap on the tab that shows, from the start: the Home tab and then the Follow tab of a
 * user who signed in before each ask the server for their list again and log the tab's refresh.
 * With the server's refresh tip on, the Home tab asks for a refresh some time after its feed came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabRefreshTest {

    private static final String STREAM = "/video/app/stream/v43";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().clear().commit();
        FeedRefreshConfig.getInstance().loadConfig();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static void write(File data, String path, String body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle(100);
        }
        return condition.call();
    }

    private int asked(String path) {
        int n = 0;
        for (StandInServer.Recorded r : server.requests()) {
            n += r.path.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    /** The log host got the tab's refresh, with these words in it. */
    private boolean logged(String... words) {
        for (StandInServer.Recorded r : server.requests()) {
            boolean all = r.path.startsWith("/service/2/app_log") && r.bodyText().contains("tab_refresh");
            for (String word : words) {
                all &= r.bodyText().contains(word);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static View tab(Activity main, int label) {
        View tab = find(main.getWindow().getDecorView(), main.getString(label));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    private static void writeFeed(File data) throws Exception {
        String cover = "{\"uri\":\"c\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        write(data, "main.service.example" + STREAM, "{\"message\":\"success\",\"has_more\":false,\"data\":[{"
                + "\"cell_type\":0,\"group_id\":3631,\"item_id\":3631,\"title\":\"First clip\",\"behot_time\":1700000300,"
                + "\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v3631\",\"video_style\":3,\"large_image_list\":[" + cover + "],\"middle_image\":" + cover
                + ",\"video_detail_info\":{\"video_id\":\"v3631\",\"detail_video_large_image\":" + cover + "}}]}");
    }

    @Test
    public void aSecondTapOnTheShownTabRefreshesItsList() throws Exception {
        File data = tmp.newFolder("data");
        writeFeed(data);
        write(data, "main.service.example/video/app/user/followlist/v2", "{\"message\":\"success\",\"has_follow\":true,"
                + "\"total_number\":1,\"data\":[{\"media_id\":71,\"user_id\":71,\"name\":\"Harbour Cam\"}]}");
        write(data, "log.host.example/service/2/app_log", "{\"message\":\"success\"}");
        server = StandInServer.start(data);
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("screen_name", "Me").commit();
        Activity main = Screens.startApp("tab-refresh");
        assertTrue("the Home tab shows its feed", await(() -> find(main.getWindow().getDecorView(), "First clip") != null));
        idle(1000);

        int before = asked(STREAM);
        tab(main, R.string.main_title_stream).performClick();
        assertTrue("the Home tab asks again", await(() -> asked(STREAM) > before));
        Screens.screenshot(main, "tab-refresh-10-home");
        assertTrue("and logs its refresh", await(() -> logged()));

        View follow = tab(main, R.string.main_title_follow);
        follow.performClick();
        // its feed comes once the followed users have (a tap while it loads asks nothing)
        assertTrue("the Follow tab shows its feed", await(() -> main.findViewById(R.id.video_fragment) != null
                && find(main.findViewById(R.id.video_fragment), "First clip") != null));
        int shown = asked(STREAM);
        follow.performClick();
        assertTrue("the Follow tab asks again", await(() -> asked(STREAM) > shown));
        Screens.screenshot(main, "tab-refresh-11-follow");
        assertTrue("and logs its refresh", await(() -> logged("\"tab_name\":\"follow\"")));
    }

    @Test
    public void theHomeTabAsksForARefreshAtTheServersTimeAfterItsFeedCame() throws Exception {
        File data = tmp.newFolder("data");
        writeFeed(data);
        write(data, "log.host.example/service/2/app_log", "{\"message\":\"success\"}");
        server = StandInServer.start(data);
        // the settings of an earlier start: refresh tip on, as a number, one second after a refresh
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit()
                .putInt("video_feed_float_refresh", 6).putString("video_feed_float_refresh_time_params",
                        "{\"tab_show_new\":1,\"tab_show_period\":1}").commit();
        FeedRefreshConfig.getInstance().loadConfig();
        Activity main = Screens.startApp("tab-refresh-tip");
        assertTrue("the Home tab shows its feed", await(() -> find(main.getWindow().getDecorView(), "First clip") != null));
        assertTrue("then its tip asks for a refresh", await(() -> find(tab(main, R.string.main_title_stream), "8") != null));
        Screens.screenshot(main, "tab-refresh-tip-10-home");
    }
}
