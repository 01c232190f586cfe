package com.ss.android.article.base.feature.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.main.TabPage;
import com.ss.android.article.base.settings.AppData;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.danmaku.ijk.media.player.StandInPlayback;

/**
 * The player in a feed cell, from the start: a tap on the cover plays the video in its cell. On
 * mobile data the traffic notice holds the play, with its text and continue button on the player,
 * and a tap on continue plays; after it the next video plays with its size in a toast, unless the
 * notice is set to show every time; a tap on the player shows its controls, and a tap in the middle of
 * the seek bar seeks to the middle of the video. A finger dragging the feed carries the player with
 * its cell. Another tab stops the video and shows with no player over it; back on Home its cell
 * plays again, and stops again as another tab shows. With the server's follow switch on, the player
 * offers a signed-in user to follow the video's author. The screens go to target/screens/player-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerLayoutTest {

    private static final String TITLE = "Harbour lights at night";
    private static final String SECOND = "Ferry crossing at dawn";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Activity main;
    private View root;
    private final long firstMinDuration = FollowButtonConfig.firstMinDuration;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        write(data, "main.service.example/video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{"
                + "\"cell_type\":0,\"group_id\":4001,\"item_id\":4001,\"group_flags\":65,\"title\":\"" + TITLE + "\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\",\"video_duration\":10,"
                + "\"video_style\":3,\"large_image_list\":[" + cover + "],\"user_info\":{\"media_id\":5001,\"user_id\":6001,"
                + "\"name\":\"Harbour Cam\"},\"video_detail_info\":{\"video_id\":\"v1\",\"show_pgc_subscribe\":true,"
                + "\"detail_video_large_image\":" + cover + "}},{\"cell_type\":0,\"group_id\":4002,\"item_id\":4002,"
                + "\"group_flags\":65,\"title\":\"" + SECOND + "\",\"behot_time\":1700000200,\"cursor\":1700000200,"
                + "\"has_video\":true,\"video_id\":\"v2\",\"video_duration\":10,\"video_style\":3,\"large_image_list\":["
                + cover + "],\"user_info\":{\"media_id\":5001,\"user_id\":6001,\"name\":\"Harbour Cam\"},"
                + "\"video_detail_info\":{\"video_id\":\"v2\",\"detail_video_large_image\":" + cover + "}}]}");
        write(data, "main.service.example/media/v1.mp4", "not a real video, only bytes to read");
        write(data, "main.service.example/video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\","
                + "\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\","
                + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":1000000}}}}");
        write(data, "secure.service.example/video/app/user/follow", "{\"message\":\"success\"}");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        // the one player stops with its screen, so the next test's feed opens its pages
        VideoController.getInstance().releaseMedia();
        server.stop();
        MediaAppData.sInstance = null;
        FollowButtonConfig.firstMinDuration = firstMinDuration;
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .clear().commit();
        AccountManager.getInstance().loadSettings(RuntimeEnvironment.getApplication());
    }

    private static void write(File data, String path, String body) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the app and taps the first cell's cover, which plays the video in the cell. */
    private IVideoController playFirstCell() throws Exception {
        Taps.forgetEarlierTests();
        main = Screens.startApp("player");
        root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, TITLE) == null; i++) {
            idle(100);
        }
        // the main screen takes the player once it has shown the feed, 4 s after it opens at the latest
        idle(4000);
        return playCell(TITLE);
    }

    /** Taps the cover of the feed cell with the title, which plays its video in the cell. */
    private IVideoController playCell(String title) throws Exception {
        tap(cell(title).findViewById(R.id.large_image_layout));
        idle(1500);
        return VideoController.getInstance();
    }

    /** The feed cell whose title is the given one. */
    private View cell(String title) {
        View cell = find(root, title);
        assertNotNull("the feed shows the video", cell);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** The device gives the player's texture view its surface. */
    private void surfaceReady() {
        TextureView surface = (TextureView) root.findViewById(R.id.texture_video);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
    }

    /** The device gives the player its surface; true once the video plays (within 5 s). */
    private boolean plays(IVideoController controller) throws Exception {
        surfaceReady();
        for (int i = 0; i < 50 && !controller.isPlayerPlaying(); i++) {
            idle(100);
        }
        return controller.isPlayerPlaying();
    }

    @Test
    public void onMobileDataTheTrafficNoticeShowsAndItsContinuePlays() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        IVideoController controller = playFirstCell();
        View player = controller.getMediaLayout().getContainerView();
        TextView notice = (TextView) player.findViewById(R.id.video_traffic_tip_tv);
        View carryOn = player.findViewById(R.id.video_traffic_continue_play_btn);
        for (int i = 0; i < 50 && !notice.isShown(); i++) {
            idle(100);
        }
        assertTrue("the notice's text shows", notice.isShown());
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("1MB"));
        assertTrue("the continue button shows", carryOn.isShown());
        assertTrue("its words read on it", ColorUtils.calculateContrast(((TextView) carryOn).getCurrentTextColor(),
                ((ColorDrawable) carryOn.getBackground()).getColor()) >= 4.5);
        // the notice stays on the player, and the player in the list above the tab bar
        Rect onPlayer = new Rect();
        Rect playerRect = new Rect();
        carryOn.getGlobalVisibleRect(onPlayer);
        player.getGlobalVisibleRect(playerRect);
        assertTrue(playerRect.contains(onPlayer));
        Rect tabs = new Rect();
        root.findViewById(R.id.tab_host).getGlobalVisibleRect(tabs);
        assertTrue("the player ends above the tab bar", playerRect.bottom <= tabs.top);
        Screens.screenshot(main, "player-1-traffic-notice");
        assertFalse(controller.isPlayerPlaying());

        tap(carryOn);
        idle(300);
        assertTrue("continue plays the video", plays(controller));
        assertFalse(notice.isShown());
        Screens.screenshot(main, "player-2-playing");
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void afterContinueTheNoticeShowsAgainOnlyWhenSetToEveryTime() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        View player = playFirstCell().getMediaLayout().getContainerView();
        View carryOn = player.findViewById(R.id.video_traffic_continue_play_btn);
        for (int i = 0; i < 50 && !carryOn.isShown(); i++) {
            idle(100);
        }
        tap(carryOn);
        idle(300);
        // "once", the setting's default: the next feed video plays, with the size in a toast
        IVideoController controller = playCell(SECOND);
        // the size shows for a moment, once the video's address has come
        for (int i = 0; i < 50 && find(root, "Not on Wi-Fi, playing uses about 1M") == null; i++) {
            idle(100);
        }
        assertNotNull("the size shows instead", find(root, "Not on Wi-Fi, playing uses about 1M"));
        assertTrue("the next video plays without the notice", plays(controller));
        Screens.screenshot(main, "player-6-once");

        AppData.getInstance().setMobileTrafficRemindEveryTime(true);
        controller = playCell(TITLE);
        TextView notice = (TextView) controller.getMediaLayout().getContainerView().findViewById(R.id.video_traffic_tip_tv);
        for (int i = 0; i < 50 && !notice.isShown(); i++) {
            idle(100);
        }
        assertTrue("set to every time, the notice shows again", notice.isShown());
        assertFalse(controller.isPlayerPlaying());
        Screens.screenshot(main, "player-7-every-time");
    }

    /**
     * A finger drags the feed by moves of dy px, one frame each, and rests before it lifts (no
     * fling); after each move and after the lift the player's top is its cell's top.
     */
    private void drag(View cell, View player, int dy, int moves) throws Exception {
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * 0.6f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
            idle(20);
            assertEquals("the player stays over its cell after move " + i, top(cell), top(player));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_MOVE, x, y + dy * moves, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y + dy * moves, 0));
        idle(500);
        assertEquals("the player stays over its cell after the lift", top(cell), top(player));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void aFingerDraggingTheFeedCarriesThePlayerWithItsCell() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        IVideoController controller = playFirstCell();
        assertTrue(plays(controller));
        View player = controller.getMediaLayout().getContainerView();
        View cell = cell(TITLE);
        int before = top(cell);
        // 150px up: the search bar folds (its first 44px), then the list scrolls
        drag(cell, player, -15, 10);
        assertTrue("the feed moved up", top(cell) < before - 50);
        Screens.screenshot(main, "player-8-dragged");
        // 60px down: the search bar unfolds part of the way, the list stays
        int folded = top(cell);
        drag(cell, player, 15, 4);
        assertTrue("the feed moved down with the search bar", top(cell) > folded);
        Screens.screenshot(main, "player-9-search-bar-unfolding");
    }

    @Test
    public void anotherTabShowsWithNoPlayerOverItAndBackHomeTheCellPlaysAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        IVideoController controller = playFirstCell();
        assertTrue(plays(controller));
        View player = controller.getMediaLayout().getContainerView();
        TabPage feed = (TabPage) ((ArticleMainActivity) main).getCurrentFragment();
        tap(find(root, main.getString(R.string.main_title_mine)));
        idle(500);
        Screens.screenshot(main, "player-10-mine-tab");
        assertFalse("no player over the Mine tab", player.isShown());
        assertTrue("the video stopped", controller.isPlaybackIdle());

        StandInServer.Recorded shown = server.last("/video/app/stream/v43");
        tap(find(root, main.getString(R.string.main_title_stream)));
        // back on Home its feed refreshes, and the refresh's results stop a video played before them
        for (int i = 0; i < 50 && (server.last("/video/app/stream/v43") == shown || feed.isLoading()); i++) {
            idle(100);
        }
        Screens.screenshot(main, "player-11-home-again");
        View cell = cell(TITLE);
        assertTrue("the cell shows its cover", cell.findViewById(R.id.cover_play_icon).isShown() && !player.isShown());
        playCell(TITLE);
        assertTrue("a tap on it plays it again", plays(controller) && player.isShown());

        tap(find(root, main.getString(R.string.main_title_follow)));
        idle(500);
        Screens.screenshot(main, "player-12-follow-tab");
        assertFalse("no player over the Follow tab", player.isShown());
        assertTrue("the video stopped again", controller.isPlaybackIdle());
    }

    @Test
    public void aTapInTheMiddleOfTheSeekBarSeeksToTheMiddle() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        IVideoController controller = playFirstCell();
        assertTrue(plays(controller));
        View player = controller.getMediaLayout().getContainerView();
        TextView length = (TextView) player.findViewById(R.id.video_time_left_time);
        // the video runs: the player knows its length
        for (int i = 0; i < 40 && controller.getCurrentPosition() <= 0; i++) {
            idle(100);
        }
        tap(player);
        idle(300);
        SeekBar bar = (SeekBar) player.findViewById(R.id.video_seekbar);
        assertTrue("a tap on the player shows its controls", bar.isShown());
        assertTrue(player.findViewById(R.id.video_time_play).isShown());
        assertEquals("00:10", length.getText().toString());
        Screens.screenshot(main, "player-3-controls");

        // paused, the video stays where the seek puts it
        tap(player.findViewById(R.id.video_play));
        idle(300);
        assertTrue(controller.isPaused());
        tap(bar, 0.5f);
        assertEquals(50, bar.getProgress());
        // the player takes the seek on its own thread
        long middle = StandInPlayback.DURATION_MS / 2;
        for (int i = 0; i < 50 && Math.abs(controller.getCurrentPosition() - middle) > 100; i++) {
            idle(100);
        }
        assertEquals(middle, controller.getCurrentPosition(), 100);
    }

    @Test
    public void aTapOnTheFollowPromptOverThePlayingVideoFollowsItsAuthor() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Context app = RuntimeEnvironment.getApplication();
        // the server's switch, and a user signed in before
        app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putInt("video_media_follow_ui", 2).commit();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 77).commit();
        AccountManager.getInstance().loadSettings(app);
        // the first prompt is for videos longer than the stand-in's 10 s
        FollowButtonConfig.firstMinDuration = 0;
        IVideoController controller = playFirstCell();
        // the prompt's 5 s count from when the video plays
        assertTrue(plays(controller));
        TextView follow = (TextView) controller.getMediaLayout().getContainerView().findViewById(R.id.follow_pgc);
        for (int i = 0; i < 100 && !follow.isShown(); i++) {
            idle(100);
        }
        assertTrue("the prompt shows 5 s in", follow.isShown());
        assertEquals(main.getString(R.string.video_detail_pgc_follow), follow.getText().toString());
        Screens.screenshot(main, "player-4-follow");

        tap(follow);
        idle(150);
        assertEquals(main.getString(R.string.video_detail_pgc_followed), follow.getText().toString());
        Screens.screenshot(main, "player-5-following");
        // the follow goes over https: the stand-in's TLS side may be made by this first https request
        for (int i = 0; i < 150 && server.last("/video/app/user/follow") == null; i++) {
            idle(100);
        }
        assertEquals("6001", server.last("/video/app/user/follow").params().get("to_user_id"));
        for (int i = 0; i < 40 && follow.isShown(); i++) {
            idle(50);
        }
        assertFalse("then it goes", follow.isShown());
    }
}
