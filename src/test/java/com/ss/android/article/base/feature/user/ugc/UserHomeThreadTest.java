package com.ss.android.article.base.feature.user.ugc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.model.PgcUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The profile a user's page shows in its header, fetched as UgcVideoFragment fetches it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeThreadTest {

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answerHome(String body) throws Exception {
        File file = new File(data, "main.service.example/video/app/user/home/v3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void runAndWait(long userId) throws Exception {
        new UserHomeThread(handler, userId).start();
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void userPageGetsThatUsersProfile() throws Exception {
        answerHome("{\"message\":\"success\",\"user_info\":{\"media_id\":501,\"user_id\":42,\"name\":\"Kim\","
                + "\"description\":\"cooking videos\",\"fans_count\":1200,\"video_total_count\":7,\"follow\":true}}");

        runAndWait(42);

        assertEquals("42", server.last("/video/app/user/home/v3").params().get("to_user_id"));
        assertEquals(1, answers.size());
        assertEquals(1005, answers.get(0).what);
        PgcUser user = (PgcUser) answers.get(0).obj;
        assertEquals(42L, user.userId);
        assertEquals("Kim", user.name);
        assertEquals(7L, user.videoTotalCount);
        assertTrue(user.entry.isSubscribed());
    }

    @Test
    public void refusedFetchStillAnswersWithNoUser() throws Exception {
        answerHome("{\"message\":\"error\",\"data\":{\"name\":\"user_not_exist\"}}");

        runAndWait(43);

        assertEquals(1, answers.size());
        assertEquals(1005, answers.get(0).what);
        assertNull(answers.get(0).obj);
    }
}
