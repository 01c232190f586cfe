package com.ss.android.article.base.feature.update.comment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateUser;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A reply written in a comment thread: the comment dialog sends it with SendCommentTask, and on
 * 1005 the thread's page adds the comment the server answered with at the top of its comments.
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
    public void replyIsPostedAndShowsInTheThread() throws Exception {
        answerReply("{\"message\":\"success\",\"data\":{\"comment\":{\"id\":777,"
                + "\"content\":\"Thanks, trying it tonight\",\"create_time\":1700000000,"
                + "\"user\":{\"user_id\":5,\"screen_name\":\"Me\"},"
                + "\"reply_user\":{\"user_id\":8,\"screen_name\":\"Lee\"}}}}");

        // Replying to Lee's comment 300 in the thread of update 1234.
        UpdateUser lee = new UpdateUser(8);
        lee.screenName = "Lee";
        Comment leesComment = new Comment(300);
        UpdateEvent reply = new UpdateEvent(1234, lee, leesComment, "Thanks, trying it tonight", 0);
        send(reply);

        StandInServer.Recorded sent = server.last("/dongtai/comment/action");
        assertNotNull(sent);
        Map<String, String> params = sent.params();
        assertEquals("1234", params.get("id"));
        assertEquals("Thanks, trying it tonight", params.get("content"));
        assertEquals("300", params.get("reply_comment_id"));
        assertEquals("8", params.get("reply_user_id"));

        assertEquals(1, answers.size());
        assertEquals(1005, answers.get(0).what);
        UpdateEvent answered = (UpdateEvent) answers.get(0).obj;
        assertNotNull(answered.comment);

        // What UpdateDetailPresenter.onCommentPosted does with it: the thread shows it first.
        UpdateDetail thread = new UpdateDetail(1234);
        thread.addComment(answered.comment);
        assertEquals(1, thread.commentCount);
        Comment shown = thread.extra.comments.get(0);
        assertEquals(777L, shown.id);
        assertEquals("Thanks, trying it tonight", shown.content);
        assertEquals("Me", shown.user.screenName);
        assertEquals("Lee", shown.replyUser.screenName);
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
