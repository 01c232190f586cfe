package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;
import android.view.View;
import android.support.v4.graphics.ColorUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.player.TTMediaPlayerAdapter;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.danmaku.ijk.media.player.StandInPlayback;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a video on the detail page through VideoController: the play URLs come from the server
 * stand-in's /video/urls/ answer, on mobile data the traffic notice holds the play until the user
 * continues, and the player stand-in reads the URL and runs its clock to the end. The play button
 * pauses and resumes, and a clarity choice plays the other URL, the choices readable on their list.
 * (Danmaku over a playing video: FeedVideoDanmakuTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class VideoControllerPlayTest {

    /** The controller handles its messages only under one of the app's activities. */
    public static class HostActivity extends AbsActivity {
    }

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** One stand-in for the class: the app's network layer keeps its connections between tests. */
    private static StandInServer server;

    private HostActivity activity;
    private FrameLayout container;
    private VideoController controller;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = tmp.newFolder("data");
        write(data, "main.service.example/media/v1.mp4", "not a real video, only bytes to read");
        write(data, "main.service.example/media/v1-720.mp4", "the same video, larger");
        write(data, "main.service.example/video/urls",
                "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\",\"video_duration\":10,"
                        + "\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\","
                        + "\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\",\"size\":1000},"
                        + "\"video_2\":{\"main_url\":\"http://main.service.example/media/v1-720.mp4\","
                        + "\"vwidth\":1280,\"vheight\":720,\"definition\":\"720p\",\"size\":4000}}}}");
        server = StandInServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        controller = new VideoController(activity, container, false);
    }

    @After
    public void tearDown() {
        controller.releaseMedia();
        // the next test's application sets up the app data of its own
        MediaAppData.sInstance = null;
    }

    private static void write(File data, String path, String body) throws Exception {
        write(data, path, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(File data, String path, byte[] body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    /** Runs the main looper in small steps until the condition holds (background threads answer meanwhile). */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** The device gives the media layout its surface; the layout hands it on to the controller. */
    private void surfaceReady() {
        ((MediaViewLayout) controller.getMediaLayout()).surfaceCreated(new SurfaceView(activity).getHolder());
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

    /** Plays video v1 on the detail page and continues past the mobile-traffic notice. */
    private void playPastTrafficNotice() throws Exception {
        final int fetches = mediaRequests("/video/urls/") + mediaRequests("/video/urls");
        Article article = new Article(100L, 101L, 0);
        assertTrue(controller.playWithDefaults(null, "video", "A video", 0L, article, "v1", 0, 640, 360,
                null, 0L, null, false, null, container, null));
        surfaceReady();
        assertTrue(await(() -> mediaRequests("/video/urls/") + mediaRequests("/video/urls") > fetches));
        assertTrue(await(() -> controller.getMediaLayout().isTrafficTipShown()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(controller.isPlayerPlaying());

        controller.onTrafficContinue();
        assertTrue(await(() -> controller.isPlayerPlaying()));
        assertFalse(controller.getMediaLayout().isTrafficTipShown());
    }

    @Test
    public void playsTheFetchedUrlThroughSeekToCompletion() throws Exception {
        playPastTrafficNotice();
        StandInServer.Recorded asked = server.last("/video/urls");
        assertEquals("v1", asked.params().get("video_id"));

        controller.seekTo(9000L);
        assertTrue(await(() -> controller.isCompleted()));
        assertFalse(controller.isPlayerPlaying());
    }

    @Test
    public void playButtonPausesAndPlaysOnToTheEnd() throws Exception {
        playPastTrafficNotice();
        assertTrue(await(() -> controller.getCurrentPosition() > 0));
        View play = container.findViewById(R.id.video_play);

        play.performClick();
        assertFalse(controller.isPlayerPlaying());
        assertTrue(controller.isPaused());
        // the player's own thread takes the pause (state 207)
        assertTrue(await(() -> controller.mMediaPlayer.getState() == 207));
        // paused, the video doesn't run on to its end
        ShadowLooper.idleMainLooper(StandInPlayback.DURATION_MS, TimeUnit.MILLISECONDS);
        assertFalse(controller.isCompleted());
        assertTrue(controller.isPaused());

        play.performClick();
        assertTrue(await(() -> controller.isPlayerPlaying()));
        assertTrue(await(() -> controller.isCompleted()));
    }

    /** On Wi-Fi the play starts at once and the layout offers the clarities of the fetched play info. */
    @Test
    public void choosingTheOtherClarityPlaysItsUrl() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(controller.playWithDefaults(null, "video", "A video", 0L, new Article(100L, 101L, 0), "v1", 0,
                640, 360, null, 0L, null, false, null, container, null));
        surfaceReady();
        assertTrue(await(() -> controller.isPlayerPlaying()));
        // the choices that the clarity button opens
        ViewGroup choices = container.findViewById(R.id.video_area_right);
        assertEquals(2, choices.getChildCount());
        View other = choices.getChildAt(0).isSelected() ? choices.getChildAt(1) : choices.getChildAt(0);
        final String otherPath = new URL(((ClarityInfo) other.getTag()).mainUrl).getPath();
        final int before = mediaRequests(otherPath);

        other.performClick();
        // the new player gets a new surface from the device
        surfaceReady();
        assertTrue(await(() -> mediaRequests(otherPath) > before));
        assertTrue(await(() -> controller.isPlayerPlaying()));
        assertTrue(other.isSelected());
        assertEquals(other.getTag(), controller.getMediaLayout().getCurrentClarity());
        // each choice reads on the dark list, the chosen one in a colour of its own
        int list = ColorUtils.compositeColors(((ColorDrawable) choices.getBackground()).getColor(), Color.BLACK);
        TextView chosen = (TextView) other;
        TextView left = (TextView) choices.getChildAt(choices.getChildAt(0) == other ? 1 : 0);
        assertTrue(ColorUtils.calculateContrast(left.getCurrentTextColor(), list) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(chosen.getCurrentTextColor(), list) >= 4.5);
        assertNotEquals(left.getCurrentTextColor(), chosen.getCurrentTextColor());
    }

    /** Bytes that the app hands the engine's adapter itself are what the engine prepares and plays. */
    @Test
    public void theEngineAdapterPlaysTheBytesItIsGiven() throws Exception {
        final byte[] bytes = "only bytes to read".getBytes(StandardCharsets.UTF_8);
        TTMediaPlayerAdapter player = new TTMediaPlayerAdapter(activity);
        final boolean[] prepared = {false};
        player.setOnPreparedListener(mp -> prepared[0] = true);
        player.setDataSource(new IMediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) {
                int n = (int) Math.min(size, bytes.length - position);
                if (n <= 0) {
                    return -1;
                }
                System.arraycopy(bytes, (int) position, buffer, offset, n);
                return n;
            }

            @Override
            public long getSize() {
                return bytes.length;
            }

            @Override
            public void close() {
            }
        });
        player.prepareAsync();
        assertTrue(await(() -> prepared[0]));
        player.start();
        assertTrue(player.isPlaying());
        player.release();
    }
}
