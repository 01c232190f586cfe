package com.ss.android.article.base.feature.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.model.ItemId;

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
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The report dialog's sending: what is posted where, and what the dialog's handler is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws IOException {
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

    private void answer(String path, String body) throws IOException {
        File f = new File(data, "main.service.example" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(ItemId item, String videoId) {
        new ReportThread(RuntimeEnvironment.getApplication(), handler, new Integer[] {2, 5},
                "spam", item, null, 0L, videoId).run();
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
    public void videoReportIsPostedToTheVideoEndpointAndConfirmed() throws Exception {
        answer("/video_api/report", "{\"message\":\"success\"}");

        send(new ItemId(11L, 12L, 0), "v42");

        JSONObject posted = postedJson(server.last("/video_api/report"));
        assertEquals(11L, posted.getLong("group_id"));
        assertEquals("2,5", posted.getString("report_type"));
        assertEquals("spam", posted.getString("report_content"));
        assertEquals("v42", posted.getString("video_id"));
        assertEquals(1, messages.size());
        assertEquals(1034, messages.get(0).what);
    }

    @Test
    public void refusedReportTellsTheDialogItFailed() throws Exception {
        answer("/feedback/1/report_json", "{\"message\":\"error\"}");

        send(new ItemId(11L, 12L, 0), null);

        assertTrue(server.last("/feedback/1/report_json") != null);
        assertEquals(1, messages.size());
        assertEquals(1035, messages.get(0).what);
        assertEquals(17, messages.get(0).arg1);
    }

    @Test
    public void reportWithoutAnItemPostsNothing() {
        send(new ItemId(0L), "v42");

        assertTrue(server.last("/feedback/1/report_json") == null);
        assertEquals(1035, messages.get(0).what);
        assertEquals(18, messages.get(0).arg1);
    }
}
