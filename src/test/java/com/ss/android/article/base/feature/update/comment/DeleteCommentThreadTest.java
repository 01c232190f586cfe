package com.ss.android.article.base.feature.update.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Deleting a reply in a comment thread: the comment id goes to the server, and the answer comes
 * back to the thread's handler as message 10001 with the ids the server names, or with the
 * server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCommentThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private final List<Message> results = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeleteCommentThread.DeleteCommentResult delete(String answer) throws Exception {
        File f = new File(data, "main.service.example/dongtai/comment/delete");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        new DeleteCommentThread(RuntimeEnvironment.getApplication(), handler, 77, 6, false).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(10001, results.get(0).what);
        return (DeleteCommentThread.DeleteCommentResult) results.get(0).obj;
    }

    @Test
    public void deletedReplyGivesItsIds() throws Exception {
        DeleteCommentThread.DeleteCommentResult result = delete("{\"message\":\"success\",\"data\":"
                + "{\"dongtai_id\":5,\"dongtai_comment_id\":9,\"reply_dongtai_id\":8}}");

        StandInServer.Recorded sent = server.last("/dongtai/comment/delete");
        assertEquals("POST", sent.method);
        assertEquals("77", sent.params().get("id"));
        assertEquals(0, result.resultCode);
        assertEquals(77, result.commentId);
        assertEquals("[5]", result.dongtaiIds.toString());
        assertEquals(1, result.replyPairs.size());
        assertEquals(8L, (long) result.replyPairs.get(0).first);
        assertEquals(9L, (long) result.replyPairs.get(0).second);
    }

    @Test
    public void refusedDeleteGivesTheServersError() throws Exception {
        DeleteCommentThread.DeleteCommentResult result =
                delete("{\"message\":\"error\",\"data\":{\"name\":\"no_permission\"}}");

        assertEquals(18, result.resultCode);
        assertEquals("no_permission", result.errorName);
        assertEquals(0, result.dongtaiIds.size());
    }
}
