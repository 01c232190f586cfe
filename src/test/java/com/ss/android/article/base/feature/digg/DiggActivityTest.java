package com.ss.android.article.base.feature.digg;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.activity.MainActivity;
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
 * The mine tab's favourites entry opens the list of the videos the user liked, as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class DiggActivityTest {

    private static final String LIKE_LIST = "/video/app/user/like_list/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        File data = tmp.newFolder("data");
        File f = new File(data, "main.service.example" + LIKE_LIST);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":["
                + liked(4001, "Lighthouse in fog") + "," + liked(4002, "Market street") + "]}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private static String liked(long groupId, String title) {
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title + "\","
                + "\"behot_time\":1700000000,\"has_video\":true,\"video_id\":\"v" + groupId + "\",\"video_duration\":95,"
                + "\"middle_image\":{\"uri\":\"m" + groupId + "\",\"url_list\":[{\"url\":\"http://images.example/m.jpg\"}],"
                + "\"width\":320,\"height\":180}}";
    }

    @Test
    public void theMineTabListsTheLikedVideos() throws Exception {
        // the server's settings show the cells' titles
        AppData.getInstance3().putIntSetting("video_always_enable", 1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mineTab = find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine));
        while (!mineTab.hasOnClickListeners()) {
            mineTab = (View) mineTab.getParent();
        }
        mineTab.performClick();
        idle(100);
        main.findViewById(R.id.my_page_digg_layout).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DiggActivity.class.getName(), started.getComponent().getClassName());

        DiggActivity digg = Robolectric.buildActivity(DiggActivity.class, started).setup().get();
        DiggFragment list = digg.fragment;
        for (int i = 0; i < 50 && list.getCellRefs().size() < 2; i++) {
            idle(100);
        }
        assertEquals("desc", server.last(LIKE_LIST).params().get("order"));
        View rows = list.recyclerView;
        assertNotNull(find(rows, "Lighthouse in fog"));
        assertNotNull(find(rows, "Market street"));
    }
}
