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

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Opening an item's detail page, through the loader chain as the page drives it: a detail that the
 * server answers for another group is refused (the page itself: NewDetailActivityTest).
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

        @Override
        public void onStatusLoaded(CommentRequest request, boolean success) {
        }

        @Override
        public void onArticleTextLoaded(Article article, ArticleDetailExtra extra) {
        }

        @Override
        public void onArticleCommentLoaded(Article article, ArticleDetailInfo info) {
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
