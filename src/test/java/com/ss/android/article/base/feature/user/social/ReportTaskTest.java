package com.ss.android.article.base.feature.user.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Reporting a comment of a thread, as the report dialog sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private final List<Message> answers = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        File file = new File(data, "main.service.example/feedback/1/report_user");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runAndWait(ReportTask task) throws Exception {
        task.start();
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void commentReportIsPostedWithItsReasons() throws Exception {
        ReportTask task = new ReportTask(RuntimeEnvironment.getApplication(), handler,
                new Integer[]{1, 4}, "spam link", 42L);
        task.commentId = 9001L;
        task.groupId = 300L;

        runAndWait(task);

        assertEquals(1034, answers.get(0).what);
        StandInServer.Recorded sent = server.last("/feedback/1/report_user");
        assertEquals("POST", sent.method);
        Map<String, String> params = sent.params();
        assertEquals("42", params.get("user_id"));
        assertEquals("9001", params.get("comment_id"));
        assertEquals("300", params.get("group_id"));
        assertEquals("1,4", params.get("report_type"));
        assertEquals("spam link", params.get("content"));
        assertFalse(params.containsKey("update_id"));
    }

    @Test
    public void reportWithoutUserIsNotSent() throws Exception {
        runAndWait(new ReportTask(RuntimeEnvironment.getApplication(), handler, new Integer[]{1}, "", 0L));

        assertEquals(1035, answers.get(0).what);
        assertEquals(18, answers.get(0).arg1);
        assertNull(server.last("/feedback/1/report_user"));
    }
}
