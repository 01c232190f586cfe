package com.ss.android.article.videp;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the app's users start it: the Application that the manifest names is created, the
 * launcher activity is started, and the screens are driven by clicks on what they show until the
 * main screen shows the first feed. Every server is the stand-in, answering from its data folder
 * for the start, stubs/data/start (DATA/host/path). A PNG of each screen reached goes to target/screens,
 * with the requests that the app sent (requests.txt).
 * It is the README's start command too: mvn -o test -Dtest=AppStartTest
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The first item of the feed in the data folder (main.service.example/video/app/stream/v43). */
    private static final String FIRST_TITLE = "Morning market by the river";

    private static StandInServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the Application is created, so that what it asks at start reaches the stand-in;
        // what the app sent goes to target/screens/requests.txt.
        Screens.SCREENS.mkdirs();
        new File(Screens.SCREENS, "requests.txt").delete();
        server = StandInServer.start(new File("stubs/data/start"), new File(Screens.SCREENS, "requests.txt"));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void startsFromTheSplashToTheMainScreenWithTheFeed() throws Exception {
        assertTrue("the manifest's Application", RuntimeEnvironment.getApplication() instanceof ArticleApplication);
        Activity screen = Screens.startApp("start");
        assertTrue("reached the main screen, not " + screen.getClass().getSimpleName(), screen instanceof MainActivity);

        // The first feed comes from the stand-in on a worker thread; wait until the list shows it.
        for (int i = 0; i < 100 && find(screen.getWindow().getDecorView(), FIRST_TITLE) == null; i++) {
            idle(100);
        }
        Screens.screenshot(screen, "start-99-MainActivity-feed");
        StandInServer.Recorded asked = server.last("/video/app/stream/v43");
        assertNotNull("the feed was asked for", asked);
        assertEquals("video_new", asked.params().get("category"));
        assertNotNull("the main screen shows the feed", find(screen.getWindow().getDecorView(), FIRST_TITLE));
    }
}
