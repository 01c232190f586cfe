package com.ss.android.article.base.feature.update.comment;

import com.example.standin.StandInServer;
import com.ss.android.account.listener.ListManager;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.update.model.UpdateUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The digg list of a comment thread, loaded the way DiggersView loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private final List<Integer> results = new ArrayList<>();
    // held here: the loader keeps its listeners weakly, as DiggersView (the listener) outlives it
    private final ListManager.Listener listener = new ListManager.Listener() {
        @Override
        public void onLoadResult(boolean isLoading, boolean hasNewData, int errorCode) {
            results.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answerDiggers(String users, boolean hasMore) throws Exception {
        File file = new File(data, "main.service.example/dongtai/digg/list");
        file.getParentFile().mkdirs();
        String body = "{\"message\":\"success\",\"data\":{\"data\":[" + users + "],\"total_count\":3,"
                + "\"has_more\":" + hasMore + ",\"anonymous_count\":0}}";
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static String user(long id, String name) {
        return "{\"user_id\":" + id + ",\"screen_name\":\"" + name + "\",\"avatar_url\":\"http://img.example/" + id + "\"}";
    }

    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private UserListLoader newLoader() {
        UserListLoader loader = new UserListLoader(RuntimeEnvironment.getApplication(), ArticleUrls.DONGTAI_DIGG_LIST, 77L);
        loader.addListener(listener);
        return loader;
    }

    @Test
    public void refreshShowsTheUsersWhoDigged() throws Exception {
        answerDiggers(user(1, "ann") + "," + user(2, "bob"), true);
        UserListLoader loader = newLoader();

        loader.refresh();
        await(() -> !results.isEmpty());

        assertEquals(Integer.valueOf(0), results.get(0));
        List<UpdateUser> users = loader.getItems();
        assertEquals(2, users.size());
        assertEquals("ann", users.get(0).screenName);
        assertEquals(2L, users.get(1).userId);
        assertTrue(loader.hasMore());
        StandInServer.Recorded sent = server.last("/dongtai/digg/list");
        assertEquals("77", sent.params().get("id"));
        assertEquals("0", sent.params().get("offset"));
    }

    @Test
    public void loadMoreAsksFromTheEndAndDropsUsersAlreadyListed() throws Exception {
        answerDiggers(user(1, "ann") + "," + user(2, "bob"), true);
        UserListLoader loader = newLoader();
        loader.refresh();
        await(() -> !results.isEmpty());

        answerDiggers(user(2, "bob") + "," + user(3, "cid"), false);
        loader.loadMore();
        await(() -> results.size() > 1);

        assertEquals("2", server.last("/dongtai/digg/list").params().get("offset"));
        List<UpdateUser> users = loader.getItems();
        assertEquals(3, users.size());
        assertEquals("cid", users.get(2).screenName);
        assertFalse(loader.hasMore());
    }

    @Test
    public void expiredSessionIsReported() throws Exception {
        File file = new File(data, "main.service.example/dongtai/digg/list");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"message\":\"error\",\"data\":{\"name\":\"session_expired\"}}"
                .getBytes(StandardCharsets.UTF_8));
        UserListLoader loader = newLoader();

        loader.refresh();
        await(() -> !results.isEmpty());

        assertEquals(Integer.valueOf(105), results.get(0));
        assertTrue(loader.getItems().isEmpty());
    }
}
