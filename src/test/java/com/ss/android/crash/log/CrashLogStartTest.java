package com.ss.android.crash.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.List;

/**
 * The app's start installs its crash log: an exception that nothing catches, on any thread, is
 * written with the app's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashLogStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void anUncaughtExceptionAfterTheStartLeavesItsCrashLog() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        Screens.startApp("crash");
        Application app = RuntimeEnvironment.getApplication();
        CrashLogger logger = CrashLogger.getInstance(app);
        assertSame("the start installed the crash log", logger, Thread.getDefaultUncaughtExceptionHandler());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("lost the player");
        }, "worker");
        worker.start();
        worker.join();

        List<String> lines = Files.readAllLines(logger.getLogFile().toPath());
        JSONObject line = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("worker", line.getString("thread"));
        assertTrue(line.getString("data"), line.getString("data").contains("IllegalStateException: lost the player"));
        assertEquals("32", line.getJSONObject("header").getString("aid"));
    }
}
