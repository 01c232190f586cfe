package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.ArticleApplication;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a video on the detail page through VideoController: the play URLs come from the server
 * stand-in's /video/urls/ answer, on mobile data the traffic notice holds the play until the user
 * continues, and the player stand-in reads the URL and runs its clock to the end.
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
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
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
    public void onMobileDataTheTrafficNoticeHoldsPlayUntilContinued() throws Exception {
        playPastTrafficNotice();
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
}
