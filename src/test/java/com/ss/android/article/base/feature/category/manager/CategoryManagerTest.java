package com.ss.android.article.base.feature.category.manager;

import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.standin.StandInServer;
import com.ss.android.article.base.utils.prefs.SettingsStore;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.newmedia.MediaAppData;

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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category management: the subscribed categories come from the server's list (its default_add
 * ones), a category added later goes after them and to the server, and the list with the added
 * one is what the next start reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class CategoryManagerTest {

    private static final String LIST = "main.service.example/article/category/get_subscribed/v1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        restart();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        restart();
        MediaAppData.sInstance = null;
    }

    /** The manager as a new process has it: none yet, made again by the next getInstance. */
    private static void restart() throws Exception {
        Field instance = CategoryManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String category(String id, String name, boolean defaultAdd) {
        return "{\"category\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":4,\"default_add\":" + defaultAdd + "}";
    }

    /** Waits until the subscribed categories are the given ones, in order. */
    private static void awaitSubscribed(CategoryManager manager, String... ids) throws InterruptedException {
        List<String> expected = Arrays.asList(ids);
        for (int i = 0; i < 50 && !expected.equals(new ArrayList<>(manager.subscribedCategories.keySet())); i++) {
            idle(100);
        }
        assertEquals(expected, new ArrayList<>(manager.subscribedCategories.keySet()));
    }

    @Test
    public void serverListIsSubscribedAndAnAddedCategoryIsSentAndKeptForTheNextStart() throws Exception {
        File list = new File(data, LIST);
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"message\":\"success\",\"data\":{\"version\":\"7\",\"data\":["
                + category("video_music", "Music", true) + "," + category("video_funny", "Funny", true) + ","
                + category("video_game", "Games", false) + "]}}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();

        CategoryManager manager = CategoryManager.getInstance(app);
        awaitSubscribed(manager, "__all__", "video_music", "video_funny");

        // Added as a page's "add channel" adds it; the server (down now) is told the new list.
        assertTrue(list.delete());
        manager.subscribeCategory(manager.getCategory("video_game"), true);
        awaitSubscribed(manager, "__all__", "video_music", "video_funny", "video_game");
        for (int i = 0; i < 50 && !server.last("/article/category/get_subscribed/v1").bodyText().contains("video_game"); i++) {
            idle(100);
        }
        assertEquals("[\"video_music\",\"video_funny\",\"video_game\"]",
                server.last("/article/category/get_subscribed/v1").params().get("categories"));

        // The next start reads the same list back, before the server answers (once it is saved).
        for (int i = 0; i < 50 && !SettingsStore.getInstance().getString("category", "subscribe_list", "")
                .contains("video_game"); i++) {
            idle(100);
        }
        restart();
        awaitSubscribed(CategoryManager.getInstance(app), "__all__", "video_music", "video_funny", "video_game");
    }

    @Test
    public void anEmptyListFromTheServerLeavesTheSavedCategoriesForTheNextStart() throws Exception {
        File list = new File(data, LIST);
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"message\":\"success\",\"data\":{\"version\":\"7\",\"data\":["
                + category("video_music", "Music", true) + "," + category("video_funny", "Funny", true) + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        awaitSubscribed(CategoryManager.getInstance(app), "__all__", "video_music", "video_funny");

        // The next start: the server has nothing new and answers with an empty list.
        Files.write(list.toPath(), "{\"message\":\"success\",\"data\":{\"version\":\"8\",\"data\":[]}}"
                .getBytes(StandardCharsets.UTF_8));
        restart();
        CategoryManager.getInstance(app);
        for (int i = 0; i < 50 && !"8".equals(SettingsStore.getInstance().getString("category", "category_version", "")); i++) {
            idle(100);
        }
        assertEquals("8", SettingsStore.getInstance().getString("category", "category_version", ""));

        // The start after it, with the server down, still has the saved categories.
        assertTrue(list.delete());
        restart();
        awaitSubscribed(CategoryManager.getInstance(app), "__all__", "video_music", "video_funny");
    }
}
