package com.ss.android.article.base.feature.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.example.standin.StandInServer;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.article.base.feature.category.proto.CategoryItem;
import com.ss.android.article.base.feature.category.proto.CategoryResponse;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The served category list, from the start: the Home tab's bar shows it, and a tap on a category
 * or a swipe to the next one asks for that category's feed. One not shown before is due: its feed
 * comes as the automatic refresh, also once the main screen holds the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryBarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static CategoryItem category(String label, String name) {
        CategoryItem item = new CategoryItem();
        item.label = label;
        item.name = name;
        item.type = 4;
        return item;
    }

    /** Waits, bounded, drawing frames as a device does (a pager settles on its page while drawn). */
    private static boolean await(View root, Callable<Boolean> condition) throws Exception {
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !condition.call(); i++) {
            root.draw(frame);
            idle(100);
        }
        return condition.call();
    }

    private String lastAsked() {
        StandInServer.Recorded feed = server.last("/video/app/stream/v43");
        return feed == null ? null : feed.params().get("category");
    }

    @Test
    public void servedCategoriesShowAndATapOrASwipeLoadsTheirFeeds() throws Exception {
        File data = tmp.newFolder("data");
        for (String path : new String[]{"main.service.example/video/app/stream/v43", "log.host.example/service/2/app_log"}) {
            File copy = new File(data, path);
            copy.getParentFile().mkdirs();
            Files.copy(new File("stubs/data/start/" + path).toPath(), copy.toPath());
        }
        CategoryResponse list = new CategoryResponse();
        list.items = new CategoryItem[]{category("video_new", "Picks"), category("subv_funny", "Funny"),
                category("subv_game", "Games"), category("subv_pets", "Pets"), category("subv_cars", "Cars")};
        File served = new File(data, "main.service.example/video_api/get_category/v2");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), MessageNano.toByteArray(list));
        server = StandInServer.start(data);

        Activity main = Screens.startApp("categories");
        View root = main.getWindow().getDecorView();
        assertTrue("the bar shows the served list", await(root, () -> find(root, "Funny") != null));
        Screens.screenshot(main, "categories-10-bar");
        Taps.tap(find(root, "Funny"));
        assertTrue("a tap asks for its feed", await(root, () -> "subv_funny".equals(lastAsked())));
        Screens.screenshot(main, "categories-11-tapped");

        ViewPager pager = root.findViewById(R.id.view_pager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    pager.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        assertTrue("a swipe asks for the next one's", await(root, () -> "subv_game".equals(lastAsked())));
        assertEquals(2, pager.getCurrentItem());
        Screens.screenshot(main, "categories-12-swiped");

        // the main screen takes the player once the feed shows (4 s after it opens at the latest)
        assertTrue(await(root, () -> ((MainActivity) main).getVideoController() != null));
        Taps.tap(find(root, "Cars"));
        assertTrue(await(root, () -> "subv_cars".equals(lastAsked())));
        assertEquals("as the automatic refresh", "auto", server.last("/video/app/stream/v43").params().get("tt_from"));
        await(root, () -> pager.getScrollX() == 4 * pager.getWidth());
        Screens.screenshot(main, "categories-13-due");
    }
}
