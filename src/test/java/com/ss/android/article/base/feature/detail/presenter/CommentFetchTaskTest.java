package com.ss.android.article.base.feature.detail.presenter;

import com.example.standin.StandInServer;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The first comments of a detail page, as the comment loader fetches them from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentFetchTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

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
        File f = new File(data, "main.service.example/2/data/comment_list");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static FeedItem video() {
        return new FeedItem(ItemType.ARTICLE, 42L, 43L, 0) {
        };
    }

    @Test
    public void firstPageOfCommentsIsLoaded() throws Exception {
        answer("{\"message\":\"success\",\"total_number\":12,\"has_more\":true,\"data\":["
                + "{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"first!\",\"user_name\":\"ann\",\"digg_count\":3}},"
                + "{\"cell_type\":1,\"comment\":{\"id\":502,\"text\":\"nice video\",\"user_name\":\"bob\"}},"
                + "{\"cell_type\":9,\"comment\":{\"id\":503,\"text\":\"unknown kind\"}}]}");
        CommentRequest request = new CommentRequest(0, video(), 0, 0, 20, 0L);

        assertTrue(CommentFetchTask.fetchComments(RuntimeEnvironment.getApplication(), request));

        CommentListState list = request.commentList;
        assertEquals(2, list.comments.size());
        assertEquals("first!", list.comments.get(0).comment.text);
        assertEquals(502L, list.comments.get(1).id);
        // comments without their own group id belong to the requested one
        assertEquals(42L, list.comments.get(1).comment.groupId);
        assertEquals(3, request.commentsCount);
        assertEquals(12, list.totalNumber);
        assertTrue(list.hasMore);

        StandInServer.Recorded sent = server.last("/2/data/comment_list");
        assertEquals("42", sent.params().get("group_id"));
        assertEquals("43", sent.params().get("item_id"));
        assertEquals("0", sent.params().get("offset"));
        assertEquals("20", sent.params().get("count"));
    }

    @Test
    public void refusedAnswerKeepsTheListEmpty() throws Exception {
        answer("{\"message\":\"error\"}");
        CommentRequest request = new CommentRequest(0, video(), 0, 0, 20, 0L);

        assertFalse(CommentFetchTask.fetchComments(RuntimeEnvironment.getApplication(), request));
        assertEquals(null, request.commentList);
        assertEquals(18, request.errorCode);
    }
}
