package com.ss.android.article.base.feature.user.ugc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.app.GroupModelParser;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The video list of a user's page, asked the way UgcVideoFragment asks it for the home page list
 * (query type 10: the user id travels as to_user_id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class UserVideoListQueryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private TestAppContext app;

    @Before
    public void setUp() throws Exception {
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

    @Test
    public void userPageShowsThatUsersVideos() throws Exception {
        File file = new File(data, "main.service.example/video/app/user/videolist/v2");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":["
                + "{\"group_id\":9001,\"item_id\":9001,\"title\":\"Dumplings at home\",\"behot_time\":1700000200},"
                + "{\"group_id\":9002,\"item_id\":9002,\"title\":\"Noodles in ten minutes\",\"behot_time\":1700000100}],"
                + "\"user_info\":{\"media_id\":501,\"user_id\":42,\"name\":\"Kim\"}}").getBytes(StandardCharsets.UTF_8));

        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // UgcVideoFragment's first page of the home page list: page 1, no cursor, 20 a page.
        ArticleQueryObj obj = new ArticleQueryObj(1, 0, 20, 0, 42, false);
        new ArticleQueryTask(app, handler, obj).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", server.last("/video/app/user/videolist/v2").params().get("to_user_id"));
        Message result = got.get(got.size() - 1);
        ArticleQueryObj answered = (ArticleQueryObj) result.obj;
        assertEquals("load " + answered.loadCount + " " + answered.exceptionMsg, 10, result.what);
        List<CellRef> cells = answered.cellRefs;
        assertEquals(2, cells.size());
        assertEquals(9001L, cells.get(0).article.groupId);
        assertEquals("Dumplings at home", cells.get(0).article.title);
        assertEquals("Noodles in ten minutes", cells.get(1).article.title);
    }
}
