package com.ss.android.article.base.feature.detail2;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.video.MediaViewLayout;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The screens a video's cell leads to, from the start: its page (the player at the top of the
 * screen, the info right under it, the author bar's Follow above the list, the comment box and the
 * share panel from its bottom bar) and its author's page (the counts apart, the follow button clear
 * of them). On the page, danmaku turned off from the bar under the video and on from the player's
 * own switch, Settings and new starts showing the choice; in fullscreen with danmaku on, a finger
 * on the clarity button past the danmaku input. With the developer screen's previous/next switch on,
 * those buttons on the page's player play the related video and back. At the video's end the
 * related video plays after the countdown; a tapped related video plays in place with its info.
 * Each screen is drawn to target/screens/detail-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailLayoutTest {

    private static final String TITLE = "Harbour lights at night";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Activity main;
    private View root;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        write(data, "main.service.example/video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{"
                + "\"cell_type\":0,\"group_id\":4001,\"item_id\":4001,\"group_flags\":65,\"title\":\"" + TITLE + "\",\"abstract\":\"Boats come home.\","
                + "\"publish_time\":1699963200,\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\",\"video_duration\":10,"
                + "\"video_style\":3,\"comment_count\":1,\"large_image_list\":[" + cover + "],\"video_detail_info\":{"
                + "\"show_pgc_subscribe\":1,\"video_id\":\"v1\",\"video_watch_count\":1000,\"detail_video_large_image\":" + cover + "},"
                + "\"user_info\":{\"media_id\":501,\"user_id\":100,\"name\":\"City Walks\"}}]}");
        write(data, "main.service.example/media/v1.mp4", "not a real video, only bytes to read");
        write(data, "main.service.example/video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\","
                + "\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\","
                + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":1000000},\"video_2\":{"
                + "\"main_url\":\"http://main.service.example/media/v1-720.mp4\",\"vwidth\":1280,\"vheight\":720,"
                + "\"definition\":\"720p\",\"size\":4000000}}}}");
        write(data, "main.service.example/media/v1-720.mp4", "the same video, larger");
        write(data, "log.host.example/service/2/app_log", "{\"message\":\"success\"}");
        write(data, "main.service.example/video/app/article/information/v17", "{\"message\":\"success\",\"data\":{"
                + "\"comment_count\":1,\"digg_count\":20,\"source\":\"City Walks\",\"play_count_text\":\" 1,000 plays\"}}");
        write(data, "main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":1,"
                + "\"has_more\":false,\"data\":[{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"Lovely colours\","
                + "\"user_name\":\"Ann\",\"user_id\":7}}]}");
        write(data, "main.service.example/video/app/user/home/v3", "{\"message\":\"success\",\"user_info\":{"
                + "\"media_id\":501,\"user_id\":100,\"name\":\"City Walks\",\"description\":\"Walks through old towns\","
                + "\"fans_count\":1200,\"follow_count\":35,\"video_total_count\":2}}");
        write(data, "main.service.example/video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,"
                + "\"data\":[]}");
        server = StandInServer.start(data);
        start("detail");
    }

    /** Starts the app, as a new process does, and waits for its feed and its player. */
    private void start(String prefix) throws Exception {
        Taps.forgetEarlierTests();
        main = Screens.startApp(prefix);
        root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, TITLE) == null; i++) {
            idle(100);
        }
        assertNotNull("the feed shows the video", find(root, TITLE));
        // the main screen takes the player once it has shown the feed, 4 s after it opens at the latest
        idle(4000);
    }

    @After
    public void tearDown() {
        // the one player stops with its screen, so the next test's feed opens its pages
        VideoController.getInstance().releaseMedia();
        server.stop();
        MediaAppData.sInstance = null;
    }

    private static void write(File data, String path, String body) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        assertTrue("on screen: " + view, view.isShown() && view.getGlobalVisibleRect(rect));
        return rect;
    }

    @Test
    public void videoPageStartsAtTheTopWithItsInfoUnderThePlayer() throws Exception {
        View cell = find(root, TITLE);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        // a tap on the cell outside its cover opens the video's page, whose info shows once it has come
        cell.performClick();
        View offline = null;
        for (int i = 0; i < 50 && (offline == null || !offline.isShown()); i++) {
            idle(100);
            offline = root.findViewById(R.id.new_view_offline_layout);
        }
        idle(2000);
        View holder = root.findViewById(R.id.detail_video_holder);
        View info = root.findViewById(R.id.detail_content_container);
        Rect player = onScreen(holder);
        assertEquals("the page starts at the top of the screen", 0, player.top);
        assertEquals("the info starts right under the player", player.bottom, onScreen(info).top);
        assertNull(find(root, "Cache: detail no cache video"));
        assertTrue("the download control", onScreen(offline).height() >= 32 && offline.isClickable());
        assertEquals(main.getString(R.string.offline_detail_no_cache_video),
                ((TextView) root.findViewById(R.id.new_action_offline_tv)).getText().toString());
        Screens.screenshot(main, "detail-1-video-page");
        tap(root.findViewById(R.id.title_layout));
        idle(300);
        assertTrue("a tap on the title opens the description", root.findViewById(R.id.video_content).isShown());

        // the author bar above the list: a finger on its Follow, the list scrolled, reaches the
        // button, which asks a signed-out user to sign in
        View list = root.findViewById(R.id.bottom_recycler_view);
        assertTrue("the list under the author bar", onScreen(root.findViewById(R.id.follow_view)).bottom <= onScreen(list).top);
        list.scrollBy(0, 200);
        idle(300);
        Screens.screenshot(main, "detail-1b-scrolled");
        while (opened(main) != null) {
            // what was started before is out of the way
        }
        tap(root.findViewById(R.id.follow_btn));
        idle(300);
        Intent signIn = opened(main);
        assertNotNull("Follow asks to sign in", signIn);
        assertEquals(AccountLoginAssistActivity.class.getName(), signIn.getComponent().getClassName());

        tap(root.findViewById(R.id.detail_toolbar_write_comment_layout));
        idle(500);
        Dialog comment = Screens.showingDialog(main);
        assertNotNull("the comment box opens", comment);
        View input = comment.findViewById(R.id.ss_share_text);
        assertTrue("its input shows", onScreen(input).height() > 0 && onScreen(input).width() > 100);
        assertTrue(onScreen(comment.findViewById(R.id.material_publish_btn)).width() > 0);
        Screens.screenshot(main, "detail-2-comment-box");
        comment.dismiss();
        idle(300);

        tap(root.findViewById(R.id.detail_toolbar_share));
        idle(500);
        Dialog share = Screens.showingDialog(main);
        assertNotNull("the share panel opens", share);
        ViewGroup row = (ViewGroup) share.findViewById(R.id.recycler_view_up);
        assertTrue("its actions", row.getChildCount() >= 2);
        assertTrue("side by side", onScreen(row.getChildAt(1)).left >= onScreen(row.getChildAt(0)).right);
        Screens.screenshot(main, "detail-3-share-panel");
        share.dismiss();
        idle(300);

        // the player's own more button opens the video's panel too
        VideoController.getInstance().getMediaLayout().getContainerView().findViewById(R.id.video_right_more).performClick();
        idle(300);
        assertNotNull("the player's more opens the panel", Screens.showingDialog(main));
        Screens.screenshot(main, "detail-3b-player-more");
    }

    /** The title opens the description, the served abstract after its date; the publish info reads under it. */
    @Test
    public void titleOpensTheServedAbstractUnderWhichThePublishInfoReads() throws Exception {
        View cell = find(root, TITLE);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        String published = "2023-11-14 City Walks 1,000 plays";
        for (int i = 0; i < 50 && find(root, published) == null; i++) {
            idle(100);
        }
        tap(root.findViewById(R.id.title_layout));
        idle(300);
        Screens.screenshot(main, "detail-11-description");
        View content = root.findViewById(R.id.video_content);
        assertEquals("2023-11-14 \u00b7Boats come home.", ((TextView) content).getText().toString());
        assertTrue("the description shows", content.isShown());
        assertNotNull("the publish info reads", find(root, published));
    }

    /** On Wi-Fi a tap on the video's cell opens its page, whose player plays on the surface the device gives it. */
    private MediaViewLayout openVideoPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View cell = find(root, TITLE);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // the page plays its video once the video's info has come, and shows the info's header
        View header = null;
        for (int i = 0; i < 50 && (header == null || !header.isShown()); i++) {
            idle(100);
            header = root.findViewById(R.id.new_view_offline_layout);
        }
        idle(2000);
        MediaViewLayout player = (MediaViewLayout) VideoController.getInstance().getMediaLayout();
        surfaceReady(player);
        return player;
    }

    /** The device gives the player's texture view its surface, on which the video plays. */
    private static void surfaceReady(MediaViewLayout player) throws Exception {
        TextureView surface = (TextureView) player.getContainerView().findViewById(R.id.texture_video);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        for (int i = 0; i < 50 && !VideoController.getInstance().isPlayerPlaying(); i++) {
            idle(100);
        }
        assertTrue("the video plays", VideoController.getInstance().isPlayerPlaying());
    }

    /** A tap on the player shows its controls, unless they show. */
    private static void showControls(MediaViewLayout player) throws Exception {
        if (!player.getContainerView().findViewById(R.id.video_bottom_layout).isShown()) {
            tap(player.getContainerView().findViewById(R.id.texture_video));
            idle(300);
        }
    }

    /**
     * The page shows the user's danmaku choice: on, the bar under the video with its switch on and
     * the layer over the video; off, neither, and the player's own switch off in its controls.
     */
    private static void assertDanmaku(MediaViewLayout player, boolean on) throws Exception {
        View bar = player.getDanmuEditView();
        assertEquals("the bar", on, bar.isShown() && bar.getHeight() > 0);
        assertEquals("the bar's switch", on, ((SwitchCompat) bar.findViewById(R.id.switch_danmu)).isChecked());
        assertEquals("the layer", on, player.getDanmakuView().isShown());
        showControls(player);
        SwitchCompat own = (SwitchCompat) player.getContainerView().findViewById(R.id.danmaku_switch);
        assertEquals("the player's switch", !on, own.isShown());
        assertEquals(on, own.isChecked());
    }

    /** The log host got the danmaku switch's event, with these words in it. */
    private boolean logged(String... words) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Recorded r : server.requests()) {
                boolean all = r.path.startsWith("/service/2/app_log") && r.bodyText().contains("danmaku_switch");
                for (String word : words) {
                    all &= r.bodyText().contains(word);
                }
                if (all) {
                    return true;
                }
            }
            idle(100);
        }
        return false;
    }

    @Test
    public void danmakuTurnedOffFromThePagesBarAndOnFromThePlayerStaysSoAfterANewStart() throws Exception {
        MediaViewLayout player = openVideoPage();
        assertDanmaku(player, true);
        assertFalse("the player's more stands clear of its back", Rect.intersects(onScreen(player.getContainerView()
                .findViewById(R.id.video_right_more)), onScreen(player.getContainerView().findViewById(R.id.video_back))));
        Screens.screenshot(main, "detail-5-danmaku-on");
        tap(player.getDanmuEditView().findViewById(R.id.switch_danmu));
        idle(1000);
        assertDanmaku(player, false);
        Screens.screenshot(main, "detail-6-danmaku-off");
        assertTrue(logged("\"status\":\"off\"", "\"section\":\"box\""));
        // back on the main screen, the Mine tab's Settings shows it
        main.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        tap(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        while (opened(main) != null) {
            // what was started before is out of the way
        }
        // the settings row is at the foot of the page: the user scrolls to it
        Taps.scrollToAndTap(root.findViewById(R.id.settings_layout));
        idle(300);
        Activity settings = Screens.start(opened(main));
        SwitchCompat hidden = (SwitchCompat) settings.findViewById(R.id.material_danmaku_switcher);
        assertTrue("Settings shows danmaku hidden", hidden.isShown() && hidden.isChecked());
        Screens.screenshot(settings, "detail-7-settings");

        start("detail-again");
        player = openVideoPage();
        assertDanmaku(player, false);
        tap(player.getContainerView().findViewById(R.id.danmaku_switch));
        idle(1000);
        assertDanmaku(player, true);
        Screens.screenshot(main, "detail-8-danmaku-on-again");
        assertTrue(logged("\"status\":\"on\"", "\"section\":\"player\""));

        start("detail-third");
        assertDanmaku(openVideoPage(), true);
    }

    @Test
    public void inFullscreenWithDanmakuOnAFingerPicksAnotherClarity() throws Exception {
        MediaViewLayout player = openVideoPage();
        View container = player.getContainerView();
        showControls(player);
        tap(container.findViewById(R.id.video_full_screen));
        idle(1000);
        assertTrue(player.isFullScreen());
        showControls(player);
        View clarity = container.findViewById(R.id.video_action_control_area_right);
        Rect input = onScreen(player.getDanmuEditView().findViewById(R.id.edit_danmu));
        assertFalse("the danmaku input lies clear of the clarity button", Rect.intersects(input, onScreen(clarity)));
        Screens.screenshot(main, "detail-9-fullscreen");
        tap(clarity);
        idle(500);
        ViewGroup choices = (ViewGroup) container.findViewById(R.id.video_area_right);
        assertTrue("a finger opens the clarity list", choices.isShown() && choices.getChildCount() == 2);
        Screens.screenshot(main, "detail-10-fullscreen-clarities");
        View other = choices.getChildAt(0).isSelected() ? choices.getChildAt(1) : choices.getChildAt(0);
        tap(other);
        idle(500);
        assertTrue("and picks the other", other.isSelected());
        assertEquals(other.getTag(), player.getCurrentClarity());
        // which plays on the surface that the device gives the new player
        surfaceReady(player);
    }

    @Test
    public void authorsPageShowsItsCountsApartAndItsFollowButton() throws Exception {
        // the author's avatar on the cell
        View cell = find(root, TITLE);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        tap(cell.findViewById(R.id.video_follow_pgc_avatar));
        idle(500);
        Intent next = opened(main);
        assertNotNull("the avatar opens the author's page", next);
        Activity user = Screens.start(next);
        assertTrue(user instanceof UgcActivity);
        View head = user.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(head, "City Walks") == null; i++) {
            idle(100);
        }
        Screens.screenshot(user, "detail-4-author-page");
        Rect fans = onScreen(user.findViewById(R.id.material_new_pgc_fans_count_layout));
        Rect follows = onScreen(user.findViewById(R.id.material_new_pgc_follow_layout));
        Rect videos = onScreen(user.findViewById(R.id.material_new_pgc_video_count_layout));
        Rect follow = onScreen(user.findViewById(R.id.material_new_pgc_concern_btn));
        assertTrue("the counts stand apart", fans.right < follows.left && follows.right < videos.left);
        assertTrue("the follow button clear of them", follow.top >= fans.bottom && follow.right <= head.getWidth());
        assertNotNull(find(head, user.getString(R.string.ugc_header_fans)));
    }

    /**
     * The developer screen's previous/next switch, on from the next start, puts those buttons on
     * the video page's player: next plays the page's related video, previous its own again.
     */
    @Test
    public void previousNextSwitchPutsButtonsOnThePlayerThatPlayTheOtherVideo() throws Exception {
        serveRelatedVideo();
        tap(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        while (opened(main) != null) {
            // what was started before is out of the way
        }
        Taps.scrollToAndTap(root.findViewById(R.id.settings_layout));
        idle(300);
        Activity settings = Screens.start(opened(main));
        Taps.scrollToAndTap(settings.findViewById(R.id.developer_layout));
        idle(300);
        Activity developer = Screens.start(opened(settings));
        ViewGroup rows = (ViewGroup) developer.findViewById(R.id.view_pager);
        View title = null;
        for (int i = 0; i < 40 && (title = find(rows, "上一个下一个按钮(需重启)")) == null; i++) {
            rows.getChildAt(0).scrollBy(0, 200);
            idle(100);
        }
        Taps.scrollToAndTap(((View) title.getParent()).findViewById(R.id.test_switcher));
        idle(300);
        Screens.screenshot(developer, "detail-12-developer-last-next");

        start("detail-last-next");
        MediaViewLayout player = openVideoPage();
        View next = player.getContainerView().findViewById(R.id.video_play_next);
        // the controls show it once the page's info has named the related video
        for (int i = 0; i < 50 && !next.isShown(); i++) {
            showControls(player);
            idle(100);
        }
        Screens.screenshot(main, "detail-13-next-button");
        tap(next);
        for (int i = 0; i < 50 && !"v2".equals(server.last("/video/urls").params().get("video_id")); i++) {
            idle(100);
        }
        assertEquals("next plays the related video", "v2", server.last("/video/urls").params().get("video_id"));
        surfaceReady(player);
        // and the way back once the related video's info has come
        View previous = player.getContainerView().findViewById(R.id.video_play_pre);
        for (int i = 0; i < 50 && !previous.isShown(); i++) {
            showControls(player);
            idle(100);
        }
        Screens.screenshot(main, "detail-14-previous-button");
        tap(previous);
        for (int i = 0; i < 50 && !"v1".equals(server.last("/video/urls").params().get("video_id")); i++) {
            idle(100);
        }
        assertEquals("previous plays the page's own again", "v1", server.last("/video/urls").params().get("video_id"));
    }

    /** At the end of the page's video the countdown offers the related video, which then plays on the page. */
    @Test
    public void theRelatedVideoPlaysOnThePageWhenItsVideoEnds() throws Exception {
        serveRelatedVideo();
        MediaViewLayout player = openVideoPage();
        for (int i = 0; i < 150 && !VideoController.getInstance().isCompleted(); i++) {
            idle(100);
        }
        idle(500);
        Screens.screenshot(main, "detail-15-next-offered");
        for (int i = 0; i < 100 && !"v2".equals(server.last("/video/urls").params().get("video_id")); i++) {
            idle(100);
        }
        assertEquals("the related video plays", "v2", server.last("/video/urls").params().get("video_id"));
        surfaceReady(player);
        Screens.screenshot(main, "detail-16-next-playing");
    }

    /** A tap on the related video under the info plays it on the page, whose info turns to it. */
    @Test
    public void aTappedRelatedVideoPlaysInPlaceAndItsInfoShows() throws Exception {
        serveRelatedVideo();
        MediaViewLayout player = openVideoPage();
        View related = null;
        for (int i = 0; i < 50 && (related = find(root, "Tide coming in")) == null; i++) {
            idle(100);
        }
        while (!related.isClickable()) {
            related = (View) related.getParent();
        }
        Taps.scrollToAndTap(related);
        for (int i = 0; i < 50 && !"v2".equals(server.last("/video/urls").params().get("video_id")); i++) {
            idle(100);
        }
        assertEquals("the related video plays", "v2", server.last("/video/urls").params().get("video_id"));
        surfaceReady(player);
        assertEquals("Tide coming in", ((TextView) root.findViewById(R.id.video_title)).getText().toString());
        Screens.screenshot(main, "detail-17-related-playing");
    }

    /** The page's info names one related video, v2 "Tide coming in". */
    private void serveRelatedVideo() throws Exception {
        String cover = "{\"uri\":\"c2\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        write(new File(tmp.getRoot(), "data"), "main.service.example/video/app/article/information/v17", "{\"message\":\"success\","
                + "\"data\":{\"related_video_toutiao\":[{\"card_type\":\"video\",\"group_id\":4002,\"item_id\":4002,\"group_flags\":65,"
                + "\"video_id\":\"v2\",\"title\":\"Tide coming in\",\"video_detail_info\":{\"video_id\":\"v2\",\"detail_video_large_image\":"
                + cover + "}}]}}");
    }
}
