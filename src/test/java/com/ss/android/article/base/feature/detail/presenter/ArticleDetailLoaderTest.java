package com.ss.android.article.base.feature.detail.presenter;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.model.MediaResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Opening an item's detail page, through the loader chain as the page drives it: the detail of a
 * single item (its title and content), then its information (related videos) and its first
 * comments, all from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class ArticleDetailLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    /** Keeps what the loader reports, as the detail page does. */
    private static class Page implements ArticleDetailLoader.ArticleDetailListener {
        boolean detailReported;
        ArticleDetailExtra detail;
        ArticleDetailInfo info;
        CommentRequest comments;
        boolean commentsLoaded;

        @Override
        public void onStatusLoaded(CommentRequest request, boolean success) {
            comments = request;
            commentsLoaded = success;
        }

        @Override
        public void onArticleTextLoaded(Article article, ArticleDetailExtra extra) {
        }

        @Override
        public void onArticleCommentLoaded(Article article, ArticleDetailInfo info) {
            this.info = info;
        }

        @Override
        public void onArticleLoaded(Article article, FeedItem item, ArticleDetailExtra extra) {
        }

        @Override
        public void onArticleDetailLoaded(String id, Article article, ArticleDetailExtra extra) {
            detail = extra;
            detailReported = true;
        }

        @Override
        public void onMediaLoaded(String url, long articleId, MediaResult result) {
        }
    }

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        answer("main.service.example/video/app/article/full/15/1/42/43/0/0",
                "{\"message\":\"success\",\"data\":{\"group_id\":42,\"item_id\":43,"
                        + "\"title\":\"Rain over the harbour\",\"content\":\"<p>The boats came in.</p>\"}}");
        answer("main.service.example/video/app/article/information/v17",
                "{\"message\":\"success\",\"data\":{\"comment_count\":2,\"related_video_toutiao\":["
                        + "{\"card_type\":\"video\",\"group_id\":51,\"item_id\":52,\"title\":\"Storm at sea\"},"
                        + "{\"card_type\":\"video\",\"group_id\":0,\"title\":\"no group\"},"
                        + "{\"group_id\":61,\"item_id\":62,\"title\":\"The harbour master\"}]}}");
        answer("main.service.example/2/data/comment_list",
                "{\"message\":\"success\",\"total_number\":2,\"has_more\":false,\"data\":["
                        + "{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"lovely\",\"user_name\":\"ann\"}},"
                        + "{\"cell_type\":1,\"comment\":{\"id\":502,\"text\":\"wet\",\"user_name\":\"bob\"}}]}");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's application sets up the app data of its own
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the loader has reported, or fails after a while. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("loader did not report in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void detailPageLoadsTitleRelatedItemsAndFirstComments() throws Exception {
        final Page page = new Page();
        ArticleDetailLoader loader = new ArticleDetailLoader("video", "", null, 0L, page, null, 20);

        // a single item opened by its ids: its detail is fetched in full
        Article item = new Article(42L, 43L, 0);
        loader.requestArticleDetail(item.buildKey(), null, item);
        await(() -> page.detailReported);
        assertNotNull(page.detail);
        Article article = page.detail.extraModel;
        assertNotNull(article);
        assertEquals("Rain over the harbour", article.title);
        assertEquals("<p>The boats came in.</p>", page.detail.content);

        // the page then asks for its information: the related videos
        loader.requestArticleDetailById(article.buildKey(), article, String.valueOf(article.itemId));
        await(() -> page.info != null);
        // entries without a group are left out
        assertEquals(2, page.info.relatedVideos.size());
        assertEquals("Storm at sea", page.info.relatedVideos.get(0).cellRef.title);
        assertEquals(61L, page.info.relatedVideos.get(1).cellRef.groupId);

        // and its first comments
        CommentRequest request = new CommentRequest(0, article, 0, 0, 20, 0L);
        loader.requestStatus(request.cacheKey(), request);
        await(() -> page.comments != null);
        assertTrue(page.commentsLoaded);
        assertEquals("lovely", page.comments.commentList.comments.get(0).comment.text);
        assertEquals(2, page.comments.commentList.comments.size());
        assertEquals("42", server.last("/2/data/comment_list").params().get("group_id"));
    }

    @Test
    public void detailOfAnotherGroupIsRefused() throws Exception {
        answer("main.service.example/video/app/article/full/15/1/44/45/0/0",
                "{\"message\":\"success\",\"data\":{\"group_id\":99,\"title\":\"Someone else\",\"content\":\"<p>x</p>\"}}");
        final Page page = new Page();
        ArticleDetailLoader loader = new ArticleDetailLoader("video", "", null, 0L, page, null, 20);

        Article item = new Article(44L, 45L, 0);
        loader.requestArticleDetail(item.buildKey(), null, item);
        await(() -> page.detailReported);
        assertNull(page.detail);
    }
}
