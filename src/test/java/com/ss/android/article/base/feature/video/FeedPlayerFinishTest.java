package com.ss.android.article.base.feature.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.action.impression.ImpressionRecorder;
import com.ss.android.action.impression.ImpressionRecyclerAdapter;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * The player over a feed video, from the start: fullscreen fills the window and back leaves the
 * danmaku layer showing and the player over its cell, the finish screen's replay button plays the
 * video again, and the related video that the finish screen offers plays when tapped. Turning the
 * device takes a video, in the feed or on its page, into fullscreen and back; a portrait video
 * stays upright. The page player's back leaves fullscreen, and then the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPlayerFinishTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Activity screen;
    private VideoController controller;
    private MediaViewLayout layout;
    /** The served video of this id is a portrait one, its cover too. */
    private long portraitVideo;
    /** Served in the feed after the first video. */
    private String moreVideos = "";
    /** The served video of this id has no picture. */
    private long noPicture;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.releaseMedia();
            // its hiding animations end here: animations left running would run on into the next test
            idle(1000);
        }
        server.stop();
        // the feeds kept and their refresh times live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private String video(long groupId, String title) {
        String cover = "{\"uri\":\"c" + groupId + "\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + (groupId == portraitVideo ? "\"width\":360,\"height\":640}" : "\"width\":640,\"height\":360}");
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title
                + "\",\"group_flags\":65,\"behot_time\":1700000900,\"cursor\":1700000900,"
                + "\"show_portrait_article\":" + (groupId == portraitVideo)
                + ",\"has_video\":true,\"video_id\":\"v" + groupId
                + "\",\"video_duration\":10,\"video_style\":3,\"large_image_list\":[" + cover + "],"
                + (groupId == noPicture ? "" : "\"middle_image\":" + cover + ",") + "\"video_detail_info\":{\"video_id\":\"v"
                + groupId + "\",\"detail_video_large_image\":" + cover + "}}";
    }

    /**
     * Serves a feed of one video, the videos related to it, and the play info, and starts the app
     * on it.
     */
    private void startWith(long groupId, String title, String... related) throws Exception {
        File data = tmp.newFolder("data");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < related.length; i++) {
            items.add(video(7101 + i, related[i]));
        }
        write(data, "main.service.example/video/app/article/related/v2", "{\"message\":\"success\",\"data\":["
                + String.join(",", items) + "]}");
        // the video's page: its info and its comments
        write(data, "main.service.example/video/app/article/information/v17", "{\"message\":\"success\",\"data\":{}}");
        write(data, "main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":0,"
                + "\"has_more\":false,\"data\":[]}");
        write(data, "main.service.example/video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,"
                + "\"data\":[" + video(groupId, title) + moreVideos + "]}");
        // one play info answers for every video
        write(data, "main.service.example/video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\","
                + "\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v.mp4\","
                + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":1000}}}}");
        write(data, "main.service.example/media/v.mp4", "not a real video, only bytes to read");
        server = StandInServer.start(data);
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        // on Wi-Fi the play starts without the traffic notice
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        screen = Screens.startApp("player");
        assertTrue(screen instanceof MainActivity);
        View root = screen.getWindow().getDecorView();
        assertTrue("the main screen shows the feed", await(() -> find(root, title) != null));
        // the main screen takes the player a moment after it shows
        assertTrue(await(() -> ((MainActivity) screen).getVideoController() != null));
    }

    private static void write(File data, String path, String body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            idle(100);
        }
        return condition.call();
    }

    /** The view shows on the screen, where a finger can hit it. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Taps the first video's play icon; the device gives the player its surface. */
    private void playFirst() throws Exception {
        screen.getWindow().getDecorView().findViewById(R.id.cover_play_icon).performClick();
        idle(200);
        controller = (VideoController) ((MainActivity) screen).getVideoController();
        layout = (MediaViewLayout) controller.getMediaLayout();
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        assertTrue("the video plays", await(() -> controller.isPlayerPlaying()));
    }

    /** Lets the video play to its end. */
    private void playToTheEnd() throws Exception {
        assertTrue("the video ends", await(() -> controller.isCompleted()));
        idle(300);
    }

    @Test
    public void fullscreenAndBackKeepsTheDanmakuAndTheFinishScreenReplays() throws Exception {
        autoRotate();
        startWith(7001, "Harbour lights at night");
        playFirst();
        View danmaku = layout.getDanmakuView();
        assertEquals(View.VISIBLE, danmaku.getVisibility());

        // the feed player hides its fullscreen button: a user turns the device
        Taps.tap(layout.getContainerView());
        idle(300);
        assertFalse(onScreen(layout.getContainerView().findViewById(R.id.video_full_screen)));
        turnTo(270);
        assertTrue("fullscreen", await(() -> controller.isFullScreen()));
        screenFollows();
        View window = screen.getWindow().getDecorView();
        Rect player = new Rect();
        layout.getContainerView().getGlobalVisibleRect(player);
        assertEquals("the player fills the window, over the search bar and the tabs",
                new Rect(0, 0, window.getWidth(), window.getHeight()), player);
        Screens.screenshot(screen, "player-fullscreen");
        layout.fullscreenMore.performClick();
        idle(100);
        assertNotNull("the fullscreen player's more opens the item's panel", Screens.showingDialog(screen));
        Screens.showingDialog(screen).dismiss();
        screen.onBackPressed();
        assertTrue("back leaves fullscreen", await(() -> !controller.isFullScreen()));
        screenFollows();
        idle(300);
        assertTrue("the video still plays", controller.isPlayerPlaying());
        assertEquals("the danmaku layer still shows", View.VISIBLE, danmaku.getVisibility());
        View cell = find(screen.getWindow().getDecorView(), "Harbour lights at night");
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        int[] cover = new int[2];
        int[] at = new int[2];
        cell.findViewById(R.id.large_image_layout).getLocationInWindow(cover);
        layout.getContainerView().getLocationInWindow(at);
        assertEquals("the player stands over its cell's cover again", cover[1], at[1]);
        Screens.screenshot(screen, "player-back-from-fullscreen");

        playToTheEnd();
        View replay = layout.finishReplay;
        assertTrue("the finish screen offers a replay", onScreen(replay));
        Screens.screenshot(screen, "player-finished");
        replay.performClick();
        assertTrue("the video plays again", await(() -> controller.isPlayerPlaying()));
        assertFalse("the finish screen is gone", layout.coverLayout.isShown());
        Screens.screenshot(screen, "player-replaying");
    }

    /**
     * A finger that presses beside the fullscreen back button, where its touch area reaches, and
     * slides far off before it lifts, leaves the player in fullscreen.
     */
    @Test
    public void aFingerSlidingOffTheFullscreenBackStaysInFullscreen() throws Exception {
        autoRotate();
        startWith(7011, "Seals on the rocks");
        playFirst();
        turnTo(270);
        assertTrue("fullscreen", await(() -> controller.isFullScreen()));
        screenFollows();
        Taps.tap(layout.getContainerView());
        idle(300);
        View title = layout.getContainerView().findViewById(R.id.video_top_title);
        assertTrue("a tap shows the top bar", onScreen(title));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        float x = at[0] + 10;
        float y = at[1] + title.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + 300, y + 200, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + 300, y + 200, 0));
        idle(300);
        assertTrue("the player stays in fullscreen", controller.isFullScreen());
    }

    @Test
    public void theRelatedVideoThatTheFinishScreenOffersPlaysWhenTapped() throws Exception {
        // another video than the first test's, whose progress the player may keep
        startWith(7002, "Evening on the river", "Morning at the fish market");
        playFirst();
        playToTheEnd();
        View root = screen.getWindow().getDecorView();
        assertTrue("the finish screen offers the related video",
                await(() -> onScreen(layout.relatedLayout) && find(root, "Morning at the fish market") != null));
        Screens.screenshot(screen, "player-related-offered");
        View cell = find(root, "Evening on the river");
        while (!(cell.getParent() instanceof ExtendRecyclerView)) {
            cell = (View) cell.getParent();
        }
        ImpressionRecorder impressions = (ImpressionRecorder) ((ImpressionRecyclerAdapter)
                ((ExtendRecyclerView) cell.getParent()).getOriginAdapter()).getRecorder();

        layout.relatedLayout.performClick();
        assertTrue("the related video is the one played", await(() -> controller.getArticle() != null
                && controller.getArticle().groupId == 7101L));
        // the device gives the new play its surface
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        assertTrue("the related video plays", await(() -> controller.isPlayerPlaying()));
        Screens.screenshot(screen, "player-related-playing");
        // the impressions wait in the recorder until the event log packs them into its next batch
        StringBuilder handed = new StringBuilder();
        assertTrue("its cell turned to the related video handed in the first one's impression", await(() -> {
            handed.append(impressions.toJsonAndClear(false));
            for (StandInServer.Recorded request : server.requests()) {
                handed.append(request.path.startsWith("/service/2/app_log") ? request.bodyText() : "");
            }
            return handed.indexOf("\"id\":\"7002\"") >= 0;
        }));
    }

    /**
     * At a feed video's end the finish screen counts down to the next related video, its cover
     * (its picture, or the placeholder where it has none), title and countdown showing, and plays it;
     * the countdown's close button shows its picture, and a tap on it stops the countdown.
     */
    @Test
    public void theNextRelatedVideoIsOfferedAndPlaysByItselfWithOrWithoutItsPicture() throws Exception {
        noPicture = 7102;
        String[] related = {"Gulls over the pier", "Boats coming in", "Nets drying in the sun"};
        startWith(7008, "Dawn at the harbour", related);
        new File(tmp.getRoot(), "data/images.example").mkdirs();
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3399cc);
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "data/images.example/c.jpg"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        playFirst();
        View root = screen.getWindow().getDecorView();
        TextView countdown = layout.relatedLayout.findViewById(R.id.video_cover_related_top_text);
        AsyncImageView cover = layout.relatedLayout.findViewById(R.id.video_cover_related_left_image);
        for (long next = 7101; next <= 7102; next++) {
            String title = related[(int) (next - 7101)];
            playToTheEnd();
            assertTrue("the next video is offered with its countdown", await(() -> onScreen(layout.relatedLayout)
                    && find(root, title) != null && countdown.getText().toString().matches("\\d.+")));
            assertTrue("its cover shows", onScreen(cover) && cover.hasImage() == (next != noPicture));
            Bitmap drawn = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
            cover.draw(new Canvas(drawn));
            assertEquals("its picture or the placeholder fills the cover", 0xff, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) >>> 24);
            Screens.screenshot(screen, "player-next-offered-" + next);
            long video = next;
            assertTrue("it plays by itself", await(() -> controller.getArticle().groupId == video
                    && ("v" + video).equals(server.last("/video/urls").params().get("video_id"))));
            layout.surfaceCreated(new SurfaceView(screen).getHolder());
            assertTrue(await(() -> controller.isPlayerPlaying()));
            Screens.screenshot(screen, "player-next-playing-" + next);
        }
        playToTheEnd();
        ImageView close = layout.relatedLayout.findViewById(R.id.video_cover_related_close);
        assertTrue(await(() -> onScreen(layout.relatedLayout) && find(root, related[2]) != null));
        assertTrue("the countdown's close button shows its picture", onScreen(close) && close.getDrawable() != null);
        Screens.screenshot(screen, "player-next-offered-close");
        Taps.tap(close);
        // past the countdown's end
        idle(5000);
        assertFalse("the offer is closed", layout.relatedLayout.isShown());
        assertEquals("and the next video does not play", "v7102", server.last("/video/urls").params().get("video_id"));
    }

    /**
     * The device held at the given angle, as its accelerometer reads it: the app's orientation
     * listener works the angle out from the reading.
     */
    private static void turnTo(int degrees) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        double angle = Math.toRadians(degrees);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {(float) (-9.8 * Math.sin(angle)), (float) (9.8 * Math.cos(angle)), 0f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(600);
    }

    /** The screen turns to the orientation that the app asks for, as a device's does. */
    private void screenFollows() throws Exception {
        boolean landscape = screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        ((ShadowViewRootImpl) Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl())).callDispatchResized();
        idle(100);
        // for a second after it enters fullscreen the player takes no turn
        while (controller.isJustEnteredFullscreen()) {
            Thread.sleep(50);
        }
    }

    /** The device's screen turns with it, and the device has the sensor that tells its turns. */
    private static void autoRotate() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private View surface() {
        return layout.getContainerView().findViewById(R.id.texture_video);
    }

    private int screenWidth() {
        return screen.getWindow().getDecorView().getWidth();
    }

    /** Turns the device to landscape and back upright: the video goes fullscreen and back inline. */
    private void turnIntoFullscreenAndBack(String name) throws Exception {
        turnTo(0);
        // a tap on the video shows its controls
        Taps.tap(layout.getContainerView());
        idle(300);
        turnTo(270);
        assertTrue("the device on its side takes the video into fullscreen", await(() -> controller.isFullScreen()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screenFollows();
        Screens.screenshot(screen, name + "-turned-fullscreen");
        assertEquals("the 16:9 video fills the turned screen's width", screenWidth(), surface().getWidth());
        turnTo(0);
        assertTrue("upright again, the video leaves fullscreen", await(() -> !controller.isFullScreen()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertTrue("and plays on", controller.isPlayerPlaying());
        screenFollows();
        Screens.screenshot(screen, name + "-turned-back");
    }

    @Test
    public void aFeedVideoTurnsIntoFullscreenWithTheDeviceAndBackAPortraitOneStaysUpright() throws Exception {
        autoRotate();
        portraitVideo = 7004;
        moreVideos = "," + video(7004, "Street dancer");
        startWith(7003, "Evening swim");
        playFirst();
        turnIntoFullscreenAndBack("player");

        // the portrait video's own play icon; its play info tells a tall picture
        write(new File(tmp.getRoot(), "data"), "main.service.example/video/urls", "{\"message\":\"success\",\"data\":"
                + "{\"video_id\":\"v2\",\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":"
                + "\"http://main.service.example/media/v.mp4\",\"vwidth\":360,\"vheight\":640,\"definition\":\"360p\"}}}}");
        View cell = find(screen.getWindow().getDecorView(), "Street dancer");
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.cover_play_icon).performClick();
        assertTrue(await(() -> controller.getArticle().groupId == 7004L));
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        assertTrue("the portrait video plays", await(() -> controller.isPlayerPlaying()));
        int orientation = screen.getRequestedOrientation();
        turnTo(270);
        idle(600);
        assertFalse("the turn takes no portrait video into fullscreen", controller.isFullScreen());
        layout.getContainerView().findViewById(R.id.video_full_screen).performClick();
        assertTrue("its button does", await(() -> controller.isFullScreen()));
        idle(300);
        Screens.screenshot(screen, "player-portrait-fullscreen");
        assertEquals("and the screen stays upright", orientation, screen.getRequestedOrientation());
        assertEquals("the tall video fills the upright screen's height", screen.getWindow().getDecorView().getHeight(),
                surface().getHeight());
    }

    /**
     * A portrait video first in the feed, its cell taller than the list, plays below the category
     * strip, which stays readable and takes taps, and stays upright when the device turns.
     */
    @Test
    public void aPortraitVideoFirstInTheFeedPlaysBelowTheCategoryStripAndStaysUpright() throws Exception {
        autoRotate();
        portraitVideo = 7007;
        startWith(7007, "Rooftop violinist");
        write(new File(tmp.getRoot(), "data"), "main.service.example/video/urls", "{\"message\":\"success\",\"data\":"
                + "{\"video_id\":\"v7007\",\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":"
                + "\"http://main.service.example/media/v.mp4\",\"vwidth\":720,\"vheight\":1280,\"definition\":\"720p\"}}}}");
        playFirst();
        Screens.screenshot(screen, "player-portrait-first");
        View root = screen.getWindow().getDecorView();
        Rect strip = new Rect();
        Rect player = new Rect();
        root.findViewById(R.id.category_layout).getGlobalVisibleRect(strip);
        layout.getContainerView().getGlobalVisibleRect(player);
        assertTrue("the list brought the cell's foot up", player.height() < layout.getContainerView().getHeight());
        assertTrue("the player shows below the strip", player.top >= strip.bottom);
        int orientation = screen.getRequestedOrientation();
        turnTo(0);
        turnTo(270);
        Screens.screenshot(screen, "player-portrait-first-turned");
        assertFalse("the turn takes no portrait video into fullscreen", controller.isFullScreen());
        assertEquals("the screen stays upright", orientation, screen.getRequestedOrientation());
        assertTrue("and the video plays on", controller.isPlayerPlaying());
        ViewPager pager = root.findViewById(R.id.view_pager);
        Taps.tap(find(root, "音乐"));
        assertTrue("a tap on the strip shows its category", await(() -> pager.getCurrentItem() == 1));
    }

    /** A tap on the cell outside its cover opens the video's page, which plays it. */
    private void openPage(String title) throws Exception {
        View cell = find(screen.getWindow().getDecorView(), title);
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        idle(1000);
        controller = VideoController.getInstance();
        layout = (MediaViewLayout) controller.getMediaLayout();
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        assertTrue("the page plays the video", await(() -> controller.isPlayerPlaying()));
    }

    @Test
    public void aPageVideoTurnsIntoFullscreenWithTheDeviceAndBack() throws Exception {
        autoRotate();
        startWith(7005, "Lanterns over the bay");
        openPage("Lanterns over the bay");
        Screens.screenshot(screen, "video-page-playing");
        turnIntoFullscreenAndBack("video-page");
        // the page's fullscreen button turns the screen as well
        layout.getContainerView().findViewById(R.id.video_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screenFollows();
        Screens.screenshot(screen, "video-page-button-fullscreen");
        assertEquals("the video fills the turned screen's width", screenWidth(), surface().getWidth());
        // the player's back leaves fullscreen, and then the page
        Taps.tap(layout.getContainerView().findViewById(R.id.video_back));
        assertTrue("the player's back leaves fullscreen", await(() -> !controller.isFullScreen()));
        Taps.tap(layout.getContainerView().findViewById(R.id.video_back));
        assertTrue("and then the page", await(() -> !screen.findViewById(R.id.detail_content_container).isShown()));
    }

    @Test
    public void aPortraitVideoOnItsPageStaysUprightWhenTheDeviceTurns() throws Exception {
        autoRotate();
        portraitVideo = 7006;
        startWith(7006, "Street dancer");
        openPage("Street dancer");
        turnTo(0);
        turnTo(270);
        Screens.screenshot(screen, "video-page-portrait-turned");
        assertFalse("the page's turn takes no portrait video into fullscreen", controller.isFullScreen());
    }

    /** Taps what shows the text, where it shows on the screen, as a finger does. */
    private static void tapText(View root, String text) throws Exception {
        // the app takes one tap at a time
        idle(600);
        Taps.scrollToAndTap(find(root, text));
        idle(300);
    }

    /**
     * Auto-play-next set on lists as well ("Feed二期") in the dialog of the settings' developer
     * screen: at a feed video's end the next one plays by itself.
     */
    @Test
    public void autoPlayNextOnListsSetOnTheDeveloperScreenPlaysTheNextFeedVideo() throws Exception {
        startWith(7009, "Kites on the beach", "Sandcastle contest");
        chooseAutoPlayNext("Feed二期");
        playFirst();
        playToTheEnd();
        assertTrue("the next video plays by itself", await(() -> controller.getArticle().groupId == 7101L
                && "v7101".equals(server.last("/video/urls").params().get("video_id"))));
        Screens.screenshot(screen, "auto-play-next-on-lists-playing");
    }

    /**
     * Auto-play-next without lists ("Feed一期"): at a feed video's end the feed's next video plays
     * by itself in its cell.
     */
    @Test
    public void autoPlayNextWithoutListsPlaysTheFeedsNextVideo() throws Exception {
        moreVideos = "," + video(7004, "Street dancer");
        startWith(7010, "Kites on the beach", "Sandcastle contest");
        chooseAutoPlayNext("Feed一期");
        playFirst();
        assertTrue("the feed's next video plays by itself", await(() -> controller.getArticle().groupId == 7004L
                && "v7004".equals(server.last("/video/urls").params().get("video_id"))));
        Screens.screenshot(screen, "auto-play-next-in-the-feed-playing");
    }

    /** Chooses the auto-play-next mode in the dialog of the settings' developer screen, back on the video tab. */
    private void chooseAutoPlayNext(String choice) throws Exception {
        View main = screen.getWindow().getDecorView();
        tapText(main, screen.getString(R.string.main_title_mine));
        tapText(main, screen.getString(R.string.title_setting));
        Activity settings = Screens.start(Taps.opened(screen));
        tapText(settings.getWindow().getDecorView(), settings.getString(R.string.setting_developer));
        Activity developer = Screens.start(Taps.opened(settings));
        String title = "自动播放下一个(需重启)";
        View list = find(developer.getWindow().getDecorView(), "事件发送主机:");
        while (!(list instanceof ExtendRecyclerView)) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 30 && find(list, title) == null; i++) {
            list.scrollBy(0, 300);
            idle(100);
        }
        Taps.scrollToAndTap(((View) find(list, title).getParent()).findViewById(R.id.test_switcher));
        idle(300);
        Screens.screenshot(developer, "auto-play-next-dialog");
        tapText(Screens.showingDialog(developer).getWindow().getDecorView(), choice);
        tapText(main, screen.getString(R.string.main_title_stream));
    }
}
