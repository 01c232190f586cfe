package com.ss.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.TestAppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * An item action (a digg, a dislike) goes to the server, and its sender is told how it went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class ActionSendThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            messages.add(Message.obtain(msg));
            return true;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String body) throws Exception {
        File f = new File(data, "main.service.example/2/data/item_action");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(ItemAction action) {
        new ActionSendThread(RuntimeEnvironment.getApplication(), handler, action).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject postedJson(StandInServer.Recorded sent) throws Exception {
        InputStream in = new ByteArrayInputStream(sent.body);
        // Unzipped here unless the server stand-in has already unzipped it.
        if (sent.body.length > 1 && sent.body[0] == (byte) 0x1f && sent.body[1] == (byte) 0x8b) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void diggIsPostedAndConfirmed() throws Exception {
        answer("{\"message\":\"success\"}");
        ItemAction digg = new ItemAction("digg", new ItemId(7L, 8L, 0), 1, 7L, null);

        send(digg);

        JSONObject sent = postedJson(server.last("/2/data/item_action")).getJSONArray("actions").getJSONObject(0);
        assertEquals("digg", sent.getString("action"));
        assertEquals(7L, sent.getLong("id"));
        assertEquals(8L, sent.getLong("item_id"));
        assertEquals(digg.timestamp / 1000, sent.getLong("timestamp"));
        assertEquals(1005, messages.get(0).what);
        assertSame(digg, messages.get(0).obj);
    }

    @Test
    public void refusedActionIsReportedAsFailed() throws Exception {
        answer("{\"message\":\"error\"}");

        send(new ItemAction("digg", new ItemId(7L, 8L, 0), 1, 7L, null));

        assertEquals(1006, messages.get(0).what);
    }

    @Test
    public void actionWithoutAnItemIsDropped() {
        send(new ItemAction("digg", new ItemId(0L), 1, 0L, null));

        assertTrue(server.last("/2/data/item_action") == null);
        assertTrue(messages.isEmpty());
    }
}
