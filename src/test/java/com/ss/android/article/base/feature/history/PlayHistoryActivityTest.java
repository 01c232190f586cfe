package com.ss.android.article.base.feature.history;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The history screen lists the watched videos that the server keeps, and its edit mode deletes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class PlayHistoryActivityTest {

    private static final String DELETE = "/video/app/user/del_watch_history/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        File data = tmp.newFolder("data");
        answer(data, "/video/app/user/watch_history/", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + watched(3001, "Harbour at dawn") + "," + watched(3002, "Night train") + "]}");
        answer(data, DELETE, "{\"message\":\"success\"}");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private static void answer(File data, String path, String body) throws IOException {
        File f = new File(data, "main.service.example" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static String watched(long groupId, String title) {
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title + "\","
                + "\"behot_time\":1700000000,\"has_video\":true,\"video_id\":\"v" + groupId + "\",\"video_duration\":95,"
                + "\"middle_image\":{\"uri\":\"m" + groupId + "\",\"url_list\":[{\"url\":\"http://images.example/m.jpg\"}],"
                + "\"width\":320,\"height\":180}}";
    }

    @Test
    public void listsTheWatchedVideosAndDeletesOne() throws Exception {
        // the server's settings show the cells' titles and edit buttons
        AppData.getInstance3().putIntSetting("video_always_enable", 1);
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        HistoryFragment history = activity.historyFragment;
        for (int i = 0; i < 50 && history.getCellRefs().size() < 2; i++) {
            idle(100);
        }
        View list = history.recyclerView;
        View first = find(list, "Harbour at dawn");
        assertNotNull(first);
        assertNotNull(find(list, "Night train"));

        activity.rightTextView.performClick();
        idle(100);
        View row = find(list, "Harbour at dawn");
        while (row.findViewById(R.id.left_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.left_delete).performClick();
        for (int i = 0; i < 50 && server.last(DELETE) == null; i++) {
            idle(100);
        }

        assertEquals("3001", server.last(DELETE).params().get("group_id"));
        assertEquals(1, history.getCellRefs().size());
        idle(100);
        assertNull(find(list, "Harbour at dawn"));
        assertNotNull(find(list, "Night train"));
    }
}
