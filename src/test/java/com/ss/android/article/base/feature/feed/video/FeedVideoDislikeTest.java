package com.ss.android.article.base.feature.feed.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.ui.VideoMoreDialog;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;

/**
 * A video cell of the main screen's feed, as a new user reaches it from the start: its more
 * button opens the action panel, whose dislike opens the reasons; the chosen reason goes with the
 * cell, which leaves the list, and the notice shows over the content without moving it. The
 * screens go to target/screens/feed-dislike-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedVideoDislikeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        File stream = new File(data, "main.service.example/video/app/stream/v43");
        stream.getParentFile().mkdirs();
        long now = System.currentTimeMillis() / 1000;
        Files.write(stream.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":["
                + video(3001L, "First clip", now) + "," + video(3002L, "Second clip", now - 60) + "]}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
        FeedCacheManager.getInstance().clear();
    }

    private static String video(long groupId, String title, long behotTime) {
        String cover = "{\"uri\":\"c" + groupId + "\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title
                + "\",\"behot_time\":" + behotTime + ",\"cursor\":" + behotTime + ",\"has_video\":true,"
                + "\"video_duration\":95,\"comment_count\":12,\"video_id\":\"v" + groupId + "\",\"video_style\":3,"
                + "\"filter_words\":[{\"id\":\"1:1\",\"name\":\"Seen it\"},{\"id\":\"2:2\",\"name\":\"Too long\"}],"
                + "\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v" + groupId + "\","
                + "\"video_watch_count\":1200,\"detail_video_large_image\":" + cover + "},"
                + "\"user_info\":{\"media_id\":" + groupId + ",\"user_id\":" + groupId + ",\"name\":\"Author " + groupId + "\"}}";
    }

    /** Where the view shows on the screen; it must show there with a size a finger can hit. */
    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        assertTrue(view + " on screen", view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() > 0);
        return rect;
    }

    /** Taps the shown text as a user's finger would. */
    private static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("shown: " + text, view);
        Taps.tap(view);
        // the click runs from the looper after the finger lifts
        idle(100);
    }

    @Test
    public void theMoreButtonLeadsToTheDislikeAndTheCellLeavesWithoutTheScreenMoving() throws Exception {
        Activity main = Screens.startApp("feed-dislike");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, "First clip") == null; i++) {
            idle(100);
        }
        Screens.screenshot(main, "feed-dislike-10-feed");
        // the category strip's labels stand apart
        ViewGroup labels = (ViewGroup) ((ViewGroup) root.findViewById(R.id.category_strip)).getChildAt(0);
        assertTrue(onScreen(labels.getChildAt(0).findViewById(R.id.category_text)).right
                < onScreen(labels.getChildAt(1).findViewById(R.id.category_text)).left);
        // the first cell's title over its cover, its author and more button below the cover
        Rect title = onScreen(find(root, "First clip"));
        Rect author = onScreen(find(root, "Author 3001"));
        assertTrue(title.bottom < author.top);
        View list = root.findViewById(R.id.view_pager);
        Rect listBefore = onScreen(list);
        View cell = find(root, "First clip");
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        Taps.tap(cell.findViewById(R.id.video_follow_pgc_more));
        idle(300);
        Dialog panel = Screens.showingDialog(main);
        Screens.screenshot(main, "feed-dislike-11-panel");

        tap(panel.getWindow().getDecorView(), main.getString(R.string.video_more_dialog_dislike));
        idle(300);
        Dialog reasons = Screens.showingDialog(main);
        Screens.screenshot(main, "feed-dislike-12-reasons");
        tap(reasons.getWindow().getDecorView(), "Seen it");
        idle(100);
        CellRef disliked = ((FeedVideoViewHolder) ((RecyclerView) cell.getParent()).getChildViewHolder(cell)).cellRef;
        tap(reasons.getWindow().getDecorView(), main.getString(R.string.dislike_dlg_btn_ok));
        for (int i = 0; i < 50 && find(root, "First clip") != null; i++) {
            idle(100);
        }
        Screens.screenshot(main, "feed-dislike-13-after");

        assertTrue("the chosen reason goes with the cell", disliked.filterWords.get(0).flag);
        assertNull(find(root, "First clip"));
        assertNotNull(find(root, "Second clip"));
        // the notice shows over the content, above the tab bar, and the content stays in place
        Rect notice = onScreen(find(root, main.getString(R.string.toast_dislike_success_anonymous)));
        assertTrue(notice.bottom <= onScreen(root.findViewById(R.id.tab_host)).top);
        assertEquals(listBefore, onScreen(list));
    }

    /** The more panel of five rows opens over its screen, each row named. */
    @Test
    public void theFiveRowMorePanelOpensOverItsScreen() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        VideoMoreDialog panel = new VideoMoreDialog(screen, null, null, false) {
        };
        panel.show();
        idle(100);
        Screens.screenshot(screen, "feed-dislike-20-more-panel");
        View rows = panel.getWindow().getDecorView();
        assertNotNull(find(rows, screen.getString(R.string.video_more_dialog_dislike)));
        assertNotNull(find(rows, screen.getString(R.string.video_more_dialog_report)));
        panel.dismiss();
    }

    /** An ad's panel without the report row keeps only the dislike. */
    @Test
    public void anAdsMorePanelWithoutReportShowsOnlyTheDislike() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        VideoMoreDialog panel = new VideoMoreDialog(screen,
                EnumSet.of(VideoMoreDialog.CtrlFlag.forAd, VideoMoreDialog.CtrlFlag.hideReport), null, false) {
        };
        panel.show();
        idle(100);
        Screens.screenshot(screen, "feed-dislike-21-ad-more-panel");
        View rows = panel.getWindow().getDecorView();
        assertNotNull(find(rows, screen.getString(R.string.video_more_dialog_dislike)));
        assertNull(find(rows, screen.getString(R.string.video_more_dialog_offline)));
        assertNull(find(rows, screen.getString(R.string.video_more_dialog_watch_later)));
        assertNull(find(rows, screen.getString(R.string.video_more_dialog_report)));
        panel.dismiss();
    }

    /** The follow row of a followed author's panel offers to unfollow that author by name. */
    @Test
    public void theMorePanelsFollowRowNamesTheAuthorFollowed() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        VideoMoreDialog panel = new VideoMoreDialog(screen, null, "Clip Maker", true) {
        };
        panel.show();
        idle(100);
        Screens.screenshot(screen, "feed-dislike-22-more-panel-followed");
        assertNotNull(find(panel.getWindow().getDecorView(), "取消关注“Clip Maker”"));
        panel.dismiss();
    }
}
