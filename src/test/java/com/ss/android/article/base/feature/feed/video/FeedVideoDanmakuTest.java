package com.ss.android.article.base.feature.feed.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.module.container.ServiceManager;
import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.MediaViewLayout;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.danmaku.core.DanmakuController;
import com.ss.android.danmaku.danmaku.model.DanmakuCollection;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.proto.DanmakuAck;
import com.ss.android.danmaku.proto.DanmakuItem;
import com.ss.android.danmaku.proto.DanmakuResponse;
import com.ss.android.danmaku.ui.DanmakuGuideView;
import com.ss.android.danmaku.ui.HighlightTextView;
import com.ss.android.danmaku.ui.InputDialog;
import com.ss.android.danmaku.view.DanmakuView;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.protobuf.common.CategoryExtra;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
 * Danmaku over a feed video, from the start: the app starts on its main screen, a tap on the first
 * video's play icon plays it in the list, the video's danmaku are loaded from the stand-in and
 * shown over it in order of time; a tap on the input under the video raises the keyboard, and in
 * fullscreen opens the input box, where a danmaku typed and sent is posted and shows at once; back
 * in the feed, the bar's switch turns danmaku off. A tapped danmaku shows its guide, whose sides
 * bury or like it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedVideoDanmakuTest {

    private static final String TITLE = "Lanterns over the bay";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    /** The main screen's player, released after the test: it lives for the process. */
    private IVideoController controller;
    private Activity screen;
    private MediaViewLayout layout;
    private DanmakuView view;
    private final List<String> shown = new ArrayList<>();
    private final List<DanmakuItemModel> models = new ArrayList<>();
    /** What the device draws the danmaku layer on. */
    private Canvas canvas;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        write("main.service.example/video/app/stream/v43", ("{\"message\":\"success\",\"has_more\":false,\"data\":["
                + "{\"cell_type\":0,\"group_id\":4001,\"item_id\":4002,\"title\":\"" + TITLE + "\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\","
                + "\"video_duration\":10,\"video_style\":3,\"large_image_list\":[" + cover + "],"
                + "\"video_detail_info\":{\"video_id\":\"v1\",\"detail_video_large_image\":" + cover + "}}]}")
                .getBytes(StandardCharsets.UTF_8));
        write("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"v1\","
                + "\"video_duration\":10,\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\","
                + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":1000}}}}").getBytes(StandardCharsets.UTF_8));
        write("main.service.example/media/v1.mp4", "not a real video, only bytes to read".getBytes(StandardCharsets.UTF_8));
        DanmakuResponse danmakus = new DanmakuResponse();
        danmakus.status = new CategoryExtra();
        danmakus.danmakus = new DanmakuItem[]{danmaku(3, 3000, "third"), danmaku(1, 1000, "first"),
                danmaku(2, 2000, "second")};
        write("main.service.example/vapp/danmaku/list/v1", MessageNano.toByteArray(danmakus));
        DanmakuAck ack = new DanmakuAck();
        ack.result = new CategoryExtra();
        ack.timestamp = 777L;
        write("main.service.example/vapp/danmaku/send/v1", MessageNano.toByteArray(ack));
        server = StandInServer.start(data);
        // on Wi-Fi the play starts without the traffic notice
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

    private void write(String path, byte[] body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    private static DanmakuItem danmaku(long id, long time, String text) {
        DanmakuItem item = new DanmakuItem();
        item.danmakuId = id;
        item.time = time;
        item.text = text;
        return item;
    }

    /** Starts the app and plays the first feed video until its first three served danmaku have shown. */
    private void playWithDanmaku() throws Exception {
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        screen = Screens.startApp("danmaku");
        assertTrue(screen instanceof MainActivity);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, TITLE) == null; i++) {
            idle(100);
        }
        assertNotNull("the main screen shows the feed", find(root, TITLE));
        // the main screen takes the player for its feed once the feed shows (at the latest 4 s after it opens)
        for (int i = 0; i < 60 && ((MainActivity) screen).getVideoController() == null; i++) {
            idle(100);
        }

        root.findViewById(R.id.cover_play_icon).performClick();
        idle(200);
        controller = ((MainActivity) screen).getVideoController();
        layout = (MediaViewLayout) controller.getMediaLayout();
        // the device gives the player its surface
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        for (int i = 0; i < 100 && !controller.isPlayerPlaying(); i++) {
            idle(100);
        }
        assertTrue("the video plays", controller.isPlayerPlaying());

        assertTrue("the danmaku layer is the module's view", layout.getDanmakuView() instanceof DanmakuView);
        view = (DanmakuView) layout.getDanmakuView();
        for (int i = 0; i < 100 && !view.isPrepared(); i++) {
            idle(100);
        }
        Map<String, String> asked = server.last("/vapp/danmaku/list/v1").params();
        assertEquals("4002", asked.get("item_id"));
        assertEquals("0", asked.get("start_time"));
        assertEquals("pb", asked.get("format"));
        view.setCallback(new DanmakuController.Callback() {
            @Override public void onDetach() { }
            @Override public void onDataLoaded(DanmakuCollection danmakus) { }
            @Override public void onDanmakuShown(DanmakuItemModel danmaku) { shown.add(danmaku.text); models.add(danmaku); }
            @Override public void onFinish() { }
        });
        // the device draws frames while the video plays
        canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && shown.size() < 3; i++) {
            view.draw(canvas);
            idle(100);
        }
        assertEquals(Arrays.asList("first", "second", "third"), shown.subList(0, 3));
    }

    @Test
    public void aTappedDanmakuIsBuriedOrLikedOnItsGuide() throws Exception {
        // a short one too, under 20 px wide: its like ends as a longer one's does
        serveBusy(new String[]{"ok"}, 1, 500);
        playWithDanmaku();
        DanmakuGuideView guide = (DanmakuGuideView) layout.getDanmakuLikeFrame();
        choose(guide, models.get(1), 0.75f, "danmaku-guide");
        for (int i = 0; i < 50 && server.last("/vapp/danmaku/action/v1") == null; i++) {
            idle(100);
        }
        Map<String, String> bury = server.last("/vapp/danmaku/action/v1").params();
        assertEquals("2", bury.get("action_type"));
        assertEquals("2", bury.get("danmaku_id"));
        assertEquals("4001", bury.get("group_id"));

        for (int i = 0; i < 50 && !shown.contains("ok"); i++) {
            view.draw(canvas);
            idle(100);
        }
        DanmakuItemModel liked = models.get(shown.indexOf("ok"));
        choose(guide, liked, 0.25f, null);
        for (int i = 0; i < 50 && requests() < 2; i++) {
            idle(100);
        }
        Map<String, String> like = server.last("/vapp/danmaku/action/v1").params();
        assertEquals("1", like.get("action_type"));
        assertEquals("10", like.get("danmaku_id"));
        assertEquals("the danmaku takes the like colour",
                screen.getResources().getColor(R.color.material_red2), liked.textColor);
        Screens.screenshot(screen, "danmaku-liked");
        // liked once, a second like sends nothing and counts nothing (the count goes with the send)
        choose(guide, liked, 0.25f, null);
        assertEquals(1, liked.likeCount);
        assertEquals(2, requests());
    }

    /** The likes and buries sent so far. */
    private int requests() {
        int sent = 0;
        for (StandInServer.Recorded request : server.requests()) {
            sent += request.path.startsWith("/vapp/danmaku/action/v1") ? 1 : 0;
        }
        return sent;
    }

    /** Taps the danmaku where it is drawn. */
    private void tapDanmaku(DanmakuItemModel danmaku) {
        view.draw(canvas);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + danmaku.posX + danmaku.width / 2;
        float y = at[1] + danmaku.posY + danmaku.height / 2;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Taps the danmaku where it is drawn, then its guide at the given fraction of the panel's width
     * (its like side left, its bury side right), and waits until the guide has played the choice.
     */
    private void choose(DanmakuGuideView guide, DanmakuItemModel danmaku, float side, String png) throws Exception {
        tapDanmaku(danmaku);
        View panel = null;
        View text = null;
        for (int i = 0; i < guide.getChildCount(); i++) {
            panel = guide.getChildAt(i) instanceof LottieAnimationView ? guide.getChildAt(i) : panel;
            text = guide.getChildAt(i) instanceof HighlightTextView ? guide.getChildAt(i) : text;
        }
        for (int i = 0; i < 100 && !(panel.isShown() && !panel.isLayoutRequested()); i++) {
            idle(20);
        }
        assertTrue("the guide shows beside the tapped danmaku", panel.isShown());
        if (png != null) {
            for (int i = 0; i < 100 && ((LottieAnimationView) panel).isAnimating(); i++) {
                idle(20);
            }
            Screens.screenshot(screen, png);
            // its like side in the colour a liked danmaku takes, its bury side in a buried one's
            Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
            panel.draw(new Canvas(drawn));
            assertEquals(screen.getResources().getColor(R.color.material_red2), drawn.getPixel(panel.getWidth() / 4, panel.getHeight() / 2));
            assertEquals(screen.getResources().getColor(R.color.material_blue2), drawn.getPixel(panel.getWidth() * 3 / 4, panel.getHeight() / 2));
        }
        tap(panel, side);
        // the device draws the danmaku's highlight once the choice has played
        for (int i = 0; i < 200 && text.isShown(); i++) {
            guide.draw(canvas);
            idle(20);
        }
        assertFalse("the guide reported the choice", text.isShown());
    }

    /** In the large card style the first-use tip over a playing feed video is 25 dp taller at its top. */
    @Test
    public void theDanmakuTipOfALargeCardGrowsAtItsTop() throws Exception {
        CellStyle.setStyle(6);
        try {
            screen = Screens.startApp("danmaku-tip");
            View root = screen.getWindow().getDecorView();
            for (int i = 0; i < 100 && find(root, TITLE) == null; i++) {
                idle(100);
            }
            for (int i = 0; i < 60 && ((MainActivity) screen).getVideoController() == null; i++) {
                idle(100);
            }
            root.findViewById(R.id.cover_play_icon).performClick();
            controller = ((MainActivity) screen).getVideoController();
            View tip = root.findViewById(R.id.danmaku_first_guide);
            for (int i = 0; i < 20 && tip == null; i++) {
                idle(100);
                tip = root.findViewById(R.id.danmaku_first_guide);
            }
            assertNotNull("the first-use tip shows over the video", tip);
            Screens.screenshot(screen, "danmaku-tip-large-card");
            assertEquals(ViewUtils.dpToPx(4) + ViewUtils.dpToPx(25), tip.getPaddingTop());
            assertEquals(0, tip.getPaddingBottom());
        } finally {
            CellStyle.setStyle(-1);
        }
    }

    @Test
    public void aPlayingFeedVideoShowsItsDanmakuAndPostsATypedOne() throws Exception {
        playWithDanmaku();

        // a tap on the input under the video raises the keyboard; in fullscreen it opens the input
        // box, where the keyboard types the danmaku and the box's send button sends it
        View editor = layout.getDanmuEditView();
        Screens.screenshot(screen, "danmaku-feed-playing");
        tap(editor.findViewById(R.id.edit_danmu));
        idle(300);
        assertTrue("the keyboard shows", shadowOf((InputMethodManager) screen.getSystemService(
                Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        layout.getContainerView().findViewById(R.id.video_full_screen).performClick();
        for (int i = 0; i < 50 && !controller.isFullScreen(); i++) {
            idle(100);
        }
        if (!editor.isShown()) {
            // a tap on the video shows its controls, and the input with them
            tap(layout.getSurfaceView());
            idle(300);
        }
        tap(editor.findViewById(R.id.edit_danmu));
        idle(300);
        Dialog box = Screens.showingDialog(screen);
        assertTrue("the input box opens", box instanceof InputDialog);
        EditText input = box.findViewById(R.id.edit_danmu);
        tap(input);
        input.onCreateInputConnection(new EditorInfo()).commitText("hello there", 1);
        idle(100);
        Screens.screenshot(screen, "danmaku-input-box");
        tap(box.findViewById(R.id.send_danmu));
        for (int i = 0; i < 100 && server.last("/vapp/danmaku/send/v1/") == null; i++) {
            idle(100);
        }
        // the box paused the video in fullscreen: sent, it plays on, on the surface the device gives again
        layout.surfaceCreated(new SurfaceView(screen).getHolder());
        StandInServer.Recorded sent = server.last("/vapp/danmaku/send/v1/");
        assertNotNull("the danmaku was posted", sent);
        assertEquals("POST", sent.method);
        assertEquals("hello there", sent.params().get("text"));
        assertEquals("4002", sent.params().get("item_id"));
        assertEquals("4001", sent.params().get("group_id"));
        assertEquals("pb", sent.params().get("format"));
        for (int i = 0; i < 100 && !shown.contains("hello there"); i++) {
            view.draw(canvas);
            idle(100);
        }
        assertTrue("the sent danmaku shows", shown.contains("hello there"));
        // it looks as the served ones of this user (signed out, the same local user) do: their
        // size and shadow, so it reads on a light picture, and the user's own frame
        DanmakuItemModel served = models.get(0);
        DanmakuItemModel mine = models.get(shown.indexOf("hello there"));
        assertEquals(served.textSize, mine.textSize, 0f);
        assertEquals(served.textShadowColor, mine.textShadowColor);
        assertEquals(served.borderColor, mine.borderColor);

        // back in the feed, the bar's switch turns danmaku off at once, and the choice is kept
        screen.onBackPressed();
        for (int i = 0; i < 50 && controller.isFullScreen(); i++) {
            idle(100);
        }
        tap(editor.findViewById(R.id.switch_danmu));
        idle(1000);
        assertFalse("the danmaku layer hides", view.isShown());
        assertTrue("danmaku stay off", ServiceManager.get(AppSettings.class).isDanmakuClosed());
        Screens.screenshot(screen, "danmaku-feed-off");
    }

    /**
     * A tapped danmaku stands where it was tapped while its guide shows, and those behind it in its
     * line go round it; let go by the guide (after its 5 s, as after a like or a bury), it runs on
     * from there.
     */
    @Test
    public void aTappedDanmakuKeepsItsPlaceAndLineWhileItsGuideShowsThenRunsOn() throws Exception {
        playWithDanmaku();
        DanmakuItemModel held = models.get(0);
        tapDanmaku(held);
        float place = held.posX;
        // the guide lets go of it after 5 s of play: until then it stands, and none runs over it
        for (int i = 0; i < 70 && held.selected; i++) {
            view.draw(canvas);
            assertEquals("it stands where it was tapped", place, held.posX, 0f);
            for (DanmakuItemModel other : models) {
                assertTrue("no other danmaku runs over it", other == held || other.posY != held.posY
                        || other.posX + other.width <= place || other.posX >= place + held.width);
            }
            idle(100);
        }
        assertFalse("the guide let go of it", held.selected);
        view.draw(canvas);
        idle(200);
        view.draw(canvas);
        assertTrue("it runs on from its place", held.posX < place && held.posX > place - (view.getWidth() + held.width) / 5);
    }

    /**
     * With a busy list (one every 400 ms), those coming up behind a tapped danmaku in its line move
     * only to a line free where they are, or wait out of sight until one is (their own once it is let
     * go): none is drawn over another there, and it keeps its line.
     */
    @Test
    public void theDanmakuBehindATappedOneMoveOnlyToLinesFreeWhereTheyAre() throws Exception {
        String[] words = {"lamps lit", "rain on tin", "boats come in", "gulls", "the tide turns", "so bright",
                "look there", "again!", "warm night", "who filmed this", "lovely", "the far pier", "ok", "listen",
                "paper lanterns", "one more"};
        serveBusy(words, words.length, 400);
        playWithDanmaku();
        // a second of play fills the lines
        for (int i = 0; i < 10; i++) {
            view.draw(canvas);
            idle(100);
        }
        DanmakuItemModel held = models.get(0);
        view.draw(canvas);
        int line = held.line;
        List<DanmakuItemModel> behind = new ArrayList<>();
        for (DanmakuItemModel model : models) {
            if (model != held && model.line == line && model.posX > held.posX) {
                behind.add(model);
            }
        }
        tapDanmaku(held);
        int moved = 0;
        for (int i = 0; i < 70 && !behind.isEmpty(); i++) {
            view.draw(canvas);
            // each, in the frame it first stands on another line or, let go, on its own, is clear of all there
            for (DanmakuItemModel model : new ArrayList<>(behind)) {
                if (model.line >= 0 && (model.line != line || !held.selected)) {
                    behind.remove(model);
                    moved++;
                    for (DanmakuItemModel other : models) {
                        assertTrue(model.text + " is drawn over " + other.text, other == model || other.line != model.line
                                || other.posX + other.width <= model.posX || other.posX >= model.posX + model.width);
                    }
                }
            }
            if (i == 0) {
                Screens.screenshot(screen, "danmaku-held-busy");
            }
            idle(100);
        }
        assertTrue("those behind it moved", moved > 0);
        assertEquals("it keeps its line", line, held.line);
    }

    /**
     * With a busy list (one every 250 ms, short and long), no danmaku is drawn over another in its
     * line as they run, the wider ones faster, nor once all are placed again in fullscreen and back.
     */
    @Test
    public void aBusyListIsDrawnWithNoDanmakuOverAnotherInPlayAndInFullscreen() throws Exception {
        String[] words = {"ok", "harbour lights at dusk over the water", "wow", "nice shot", "the tide is turning now",
                "so calm", "who filmed this lovely evening scene", "hi"};
        serveBusy(words, 24, 250);
        playWithDanmaku();
        for (int i = 0; i < 60; i++) {
            if (i == 20) {
                layout.getContainerView().findViewById(R.id.video_full_screen).performClick();
                for (int j = 0; j < 50 && !controller.isFullScreen(); j++) {
                    idle(100);
                }
            } else if (i == 40) {
                screen.onBackPressed();
                for (int j = 0; j < 50 && controller.isFullScreen(); j++) {
                    idle(100);
                }
            }
            view.draw(canvas);
            for (DanmakuItemModel one : models) {
                for (DanmakuItemModel other : models) {
                    assertTrue(one.text + " is drawn over " + other.text, one == other || one.line < 0 || one.line != other.line
                            || !one.isShownAt(view.getCurrentTime()) || !other.isShownAt(view.getCurrentTime())
                            || one.posX + one.width <= other.posX || other.posX + other.width <= one.posX);
                }
            }
            idle(50);
        }
        assertTrue("the busy list shows", shown.size() > 15);
    }

    /** Serves first, second and third, then count danmaku of the words in turn, one every given ms. */
    private void serveBusy(String[] words, int count, long every) throws Exception {
        List<DanmakuItem> busy = new ArrayList<>(Arrays.asList(danmaku(1, 1000, "first"), danmaku(2, 2000, "second"),
                danmaku(3, 3000, "third")));
        for (int i = 0; i < count; i++) {
            busy.add(danmaku(10 + i, 3000 + every * (i + 1), words[i % words.length]));
        }
        DanmakuResponse danmakus = new DanmakuResponse();
        danmakus.status = new CategoryExtra();
        danmakus.danmakus = busy.toArray(new DanmakuItem[0]);
        write("main.service.example/vapp/danmaku/list/v1", MessageNano.toByteArray(danmakus));
    }
}
