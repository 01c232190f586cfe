package com.ss.android.article.base.feature.update.comment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.newmedia.TestAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A reply the server refuses: the comment dialog's SendCommentTask answers 1006 without a comment
 * and does not retry (the posted reply itself: CommentDetailDialogTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class SendReplyTest {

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

    private void answerReply(String body) throws Exception {
        File file = new File(data, "main.service.example/dongtai/comment/action");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(UpdateEvent reply) throws Exception {
        new SendCommentTask(RuntimeEnvironment.getApplication(), handler, reply).start();
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void replyTheServerRefusesFailsWithoutAComment() throws Exception {
        answerReply("{\"message\":\"error\",\"data\":{\"description\":\"too often\"}}");

        UpdateEvent reply = new UpdateEvent(1234, null, null, "Me too", 0);
        send(reply);

        assertEquals(1, answers.size());
        assertEquals(1006, answers.get(0).what);
        assertNull(((UpdateEvent) answers.get(0).obj).comment);
        // one attempt: a refusal is not retried
        int sends = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.startsWith("/dongtai/comment/action")) {
                sends++;
            }
        }
        assertEquals(1, sends);
    }
}
