package com.ss.android.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.example.standin.StandInServer;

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
    public void clearAnswer() {
        logAnswer.delete();
    }

    @Test
    public void eventReachesTheLogHost() throws Exception {
        Files.write(logAnswer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();

        EventLogger.onEvent(context, "video", "play", 42L, 7L, new JSONObject().put("position", "list"));

        JSONArray events = waitForEvents(1).getJSONArray("event");
        JSONObject event = events.getJSONObject(events.length() - 1);
        assertEquals("umeng", event.getString("category"));
        assertEquals("video", event.getString("tag"));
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

        JSONArray events = waitForEvents(2).getJSONArray("event");
        assertEquals("first", events.getJSONObject(events.length() - 2).getString("tag"));
        assertEquals("second", events.getJSONObject(events.length() - 1).getString("tag"));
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

    /** The body of the latest request to the log host that holds at least count events. */
    private JSONObject waitForEvents(int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<StandInServer.Recorded> requests = server.requests();
            for (int r = requests.size() - 1; r >= 0; r--) {
                StandInServer.Recorded request = requests.get(r);
                if ("log.host.example".equals(request.host) && request.path.startsWith("/service/2/app_log")) {
                    JSONObject body = new JSONObject(request.bodyText());
                    if (body.getJSONArray("event").length() >= count) {
                        assertNotNull(body.getJSONObject("header").optString("device_id", null));
                        return body;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no batch of " + count + " events reached the log host");
    }
}
