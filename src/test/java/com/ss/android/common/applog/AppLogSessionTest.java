package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session hook (the app data in the app) is told when a session starts, may add to each
 * batch before it goes to the log host, and is told when the session ends, whose terminate
 * entry reaches the log host too. In the app, the hook packs the feed's impressions into a batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLogSessionTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the start's data: the first feed and the log host's answer
        server = StandInServer.start(new File("stubs/data/start"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An earlier test's app may have left the sender waiting for that app's main thread. */
    @Before
    public void releaseTheSender() throws Exception {
        Screens.releaseImpressionPack();
    }

    @After
    public void removeHook() {
        AppLog.setSessionHook(null);
        MediaAppData.sInstance = null;
    }

    private static class RecordingHook implements AppLog.SessionHook {
        final List<Long> started = new CopyOnWriteArrayList<>();
        final List<String> packedKeys = new CopyOnWriteArrayList<>();
        final List<JSONObject> terminates = new CopyOnWriteArrayList<>();
        volatile long endedTime;

        @Override
        public void onItemSynced(long sessionTime) {
            started.add(sessionTime);
        }

        @Override
        public void reportEvent(long sessionTime, String sessionKey, JSONObject batch) {
            packedKeys.add(sessionTime + "/" + sessionKey);
            try {
                batch.put("item_impression", new JSONArray().put(new JSONObject().put("session_id", sessionKey)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onEvent(long sessionTime, String sessionKey, JSONObject terminate) {
            endedTime = sessionTime;
            terminates.add(terminate);
        }
    }

    @Test
    public void hookIsCalledAtSessionStartBatchAndEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLog.init(app);
        RecordingHook hook = new RecordingHook();
        AppLog.setSessionHook(hook);

        AppLog.onAppCreate();
        long sessionTime = hook.started.get(hook.started.size() - 1);
        String sessionKey = AppLog.getSessionId();
        assertTrue(sessionTime > 0);

        AppLog.onEvent(app, "umeng", "session_event", null, 0L, 0L, null);
        JSONObject body = waitForBody("event", "tag", "session_event");
        assertTrue(hook.packedKeys.contains(sessionTime + "/" + sessionKey));
        assertEquals(sessionKey, body.getJSONArray("item_impression").getJSONObject(0).getString("session_id"));

        AppLog.prepareExit();
        assertEquals(sessionTime, hook.endedTime);
        assertEquals(sessionKey, hook.terminates.get(0).getString("session_id"));
        assertNotNull(waitForBody("terminate", "session_id", sessionKey));

        // the next activity starts a new session, of a later time
        AppLog.onActivityCreate(app);
        assertTrue(hook.started.get(hook.started.size() - 1) > sessionTime);
    }

    @Test
    @Config(application = ArticleApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsHookSendsTheFeedsImpressionsInABatch() throws Exception {
        Activity main = Screens.startApp("applog");
        // the feed shows its items once the server's answer has come
        for (int i = 0; i < 100 && Screens.find(main.getWindow().getDecorView(), "Morning market by the river") == null; i++) {
            Screens.idle(100);
        }
        // the user leaves the feed for the Mine tab
        Taps.tap(Screens.find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine)));
        // the batch is packed on the sender's thread, which waits for the main thread's impressions
        JSONObject impression = null;
        for (int i = 0; i < 100 && impression == null; i++) {
            Screens.idle(100);
            for (StandInServer.Recorded request : server.requests()) {
                JSONArray items = "log.host.example".equals(request.host)
                        ? new JSONObject(request.bodyText()).optJSONArray("item_impression") : null;
                impression = items != null ? items.getJSONObject(0) : impression;
            }
        }
        assertNotNull("the feed's impressions reached the log host", impression);
        assertEquals("video_new", impression.getString("key_name"));
        assertTrue(impression.getJSONArray("impression").length() > 0);
    }

    /** The body of a request to the log host whose list of this kind has an entry with key = value. */
    private JSONObject waitForBody(String kind, String key, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Recorded request : server.requests()) {
                if (!"log.host.example".equals(request.host)) {
                    continue;
                }
                JSONObject body = new JSONObject(request.bodyText());
                JSONArray items = body.optJSONArray(kind);
                for (int j = 0; items != null && j < items.length(); j++) {
                    if (value.equals(items.getJSONObject(j).optString(key))) {
                        return body;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + kind + " with " + key + " " + value + " reached the log host");
    }
}
