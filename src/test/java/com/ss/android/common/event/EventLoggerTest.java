package com.ss.android.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Events logged through EventLogger reach the log host (the server stand-in) with their
 * category, tag, label, values and extras; a batch the host refuses is sent again with the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLoggerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static StandInServer server;
    private static File logAnswer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = folder.newFolder("data");
        File dir = new File(data, "log.host.example/service/2");
        dir.mkdirs();
        logAnswer = new File(dir, "app_log");
        server = StandInServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearAnswer() throws Exception {
        logAnswer.delete();
        // an earlier test's app left its session hook, and maybe the sender waiting for that app's main thread
        AppLog.setSessionHook(null);
        Screens.releaseImpressionPack();
    }

    @Test
    public void eventReachesTheLogHost() throws Exception {
        Files.write(logAnswer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();

        // a tag of its own: the app's events left by the other tests of this run ("video", say) may
        // go in a later batch than this one
        EventLogger.onEvent(context, "logged_video", "play", 42L, 7L, new JSONObject().put("position", "list"));

        JSONObject event = eventWithTag(waitForEvent("logged_video").getJSONArray("event"), "logged_video");
        assertEquals("umeng", event.getString("category"));
        assertEquals("logged_video", event.getString("tag"));
        assertEquals("play", event.getString("label"));
        assertEquals(42L, event.getLong("value"));
        assertEquals(7L, event.getLong("ext_value"));
        assertEquals("list", event.getJSONObject("params").getString("position"));
    }

    @Test
    public void refusedBatchIsSentAgainWithTheNextEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No answer file: the log host answers 404.
        int before = server.requests().size();
        EventLogger.onEvent(context, "first", "a");
        waitForRequests(before + 1);

        Files.write(logAnswer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        EventLogger.onEvent(context, "second", "b");

        // other tests of this run may have queued events of their own: look for these two by tag
        JSONArray events = waitForEvent("second").getJSONArray("event");
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            tags.add(events.getJSONObject(i).getString("tag"));
        }
        assertTrue(tags.toString(), tags.indexOf("first") >= 0 && tags.indexOf("first") < tags.indexOf("second"));
    }

    private List<StandInServer.Recorded> waitForRequests(int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<StandInServer.Recorded> requests = server.requests();
            if (requests.size() >= count) {
                return requests;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the log host got fewer than " + count + " requests");
    }

    private static JSONObject eventWithTag(JSONArray events, String tag) throws Exception {
        for (int i = events.length() - 1; i >= 0; i--) {
            if (tag.equals(events.getJSONObject(i).optString("tag"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    /** The body of the latest request to the log host that holds an event with this tag. */
    private JSONObject waitForEvent(String tag) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<StandInServer.Recorded> requests = server.requests();
            for (int r = requests.size() - 1; r >= 0; r--) {
                StandInServer.Recorded request = requests.get(r);
                if ("log.host.example".equals(request.host) && request.path.startsWith("/service/2/app_log")) {
                    JSONObject body = new JSONObject(request.bodyText());
                    if (eventWithTag(body.getJSONArray("event"), tag) != null) {
                        assertNotNull(body.getJSONObject("header").optString("device_id", null));
                        return body;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + tag + " reached the log host");
    }
}
