package com.ss.android.article.base.feature.history;

import android.os.Looper;

import com.example.standin.StandInServer;
import com.ss.android.common.util.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryDeleterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private Integer result;

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String body) throws IOException {
        File f = new File(data, "main.service.example/video/app/user/del_watch_history");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private int deleteAndWait(long groupId, boolean all) throws InterruptedException {
        HistoryDeleter.delete(groupId, all, new ResultCallback<Void>() {
            @Override
            public void onResult(int code, String message, Void data) {
                result = code;
            }
        });
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void refusedClearAllIsReportedAsFailure() throws Exception {
        answer("{\"message\":\"error\"}");

        assertEquals(HistoryDeleter.RESULT_FAIL, deleteAndWait(0L, true));
        assertEquals("1", server.last("/video/app/user/del_watch_history").params().get("all"));
    }
}
