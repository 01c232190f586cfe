package com.ss.android.article.base.feature.feed.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.app.GroupModelParser;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.MediaAppData;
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

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feed of a category as the feed's data provider asks for it: the stream request goes to the
 * server stand-in, and the articles of its answer come back to the handler as cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class ArticleQueryTaskTest {

    private static final String STREAM = "main.service.example/video/app/stream/v43";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private TestAppContext app;

    @Before
    public void setUp() throws IOException {
        app = (TestAppContext) RuntimeEnvironment.getApplication();
        MediaAppData.sInstance = new AppData(app, "video", "local_test");
        JsonUtils.setObjectFactory(GroupModelParser.getInstance());
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private void answer(String hostAndPath, String body) throws IOException {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static String item(long groupId, String title, long behotTime) {
        return "{\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title
                + "\",\"behot_time\":" + behotTime + ",\"cursor\":" + behotTime + "}";
    }

    /** Runs one query as FeedDataProvider builds it and returns the message the handler got. */
    private Message query(long maxBehotTime) {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        ArticleQueryObj obj = new ArticleQueryObj(1, "video_funny", false, 0L, maxBehotTime, 20, false,
                false, false, "", "video_funny", null, null, 0, 0L);
        new ArticleQueryTask(app, handler, obj).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10012, got.get(0).what);
        return got.get(got.size() - 1);
    }

    @Test
    public void categoryFeedLoadsItems() throws Exception {
        answer(STREAM, "{\"message\":\"success\",\"has_more\":true,\"data\":["
                + item(1001L, "First clip", 1700000200L) + "," + item(1002L, "Second clip", 1700000100L) + "]}");

        Message result = query(0L);

        Map<String, String> sent = server.last("/video/app/stream/v43").params();
        assertEquals("video_funny", sent.get("category"));
        assertEquals("20", sent.get("count"));
        assertEquals(10, result.what);
        List<CellRef> cells = ((ArticleQueryObj) result.obj).cellRefs;
        assertEquals(2, cells.size());
        assertEquals(1001L, cells.get(0).article.groupId);
        assertEquals("First clip", cells.get(0).article.title);
        assertEquals("Second clip", cells.get(1).article.title);
    }

    @Test
    public void loadMoreAsksOlderThanTheLastItem() throws Exception {
        answer(STREAM, "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + item(1003L, "Older clip", 1700000050L) + "]}");

        Message result = query(1700000100L);

        assertEquals("1700000100", server.last("/video/app/stream/v43").params().get("max_behot_time"));
        assertEquals(10, result.what);
        List<CellRef> cells = ((ArticleQueryObj) result.obj).cellRefs;
        assertNotNull(cells);
        assertEquals(1, cells.size());
        assertEquals("Older clip", cells.get(0).article.title);
        assertFalse(((ArticleQueryObj) result.obj).isReady);
    }
}
