package com.ss.android.article.base.feature.feed.activity;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.Provider;
import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.category.activity.CategoryActivity;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The feed of one category as its screen shows it (CategoryActivity holding the feed fragment),
 * against the server stand-in: the served items show under the title bar, a pull from the top
 * puts the newer ones above them, scrolling to the end loads more, and a disliked item leaves the
 * list. The next page is asked for half a page loaded further before the end, a pull's page aside.
 * A tap on an item opens it and is logged as its click, not as a refresh of the category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class ArticleFeedFragmentTest {

    private static final String STREAM = "main.service.example/video/app/stream/v43";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // an app of an earlier test left its feeds in the process, and its event log waiting
        Taps.forgetEarlierTests();
        Screens.releaseImpressionPack();
        // The app module's services (the detail router that a tap opens the item with), as the
        // module container registers them once a process: a test before may have started the
        // process with another app.
        for (Provider<?> service : ((ArticleApplication) RuntimeEnvironment.getApplication()).getModuleServices()) {
            ServiceManager.register(service);
        }
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private void serve(boolean hasMore, String... items) throws IOException {
        File f = new File(data, STREAM);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"message\":\"success\",\"has_more\":" + hasMore + ",\"data\":["
                + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static String video(long groupId, String title, long behotTime) {
        String cover = "{\"uri\":\"c" + groupId + "\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"title\":\"" + title
                + "\",\"behot_time\":" + behotTime + ",\"cursor\":" + behotTime + ",\"has_video\":true,"
                + "\"video_id\":\"v" + groupId + "\",\"video_style\":3,\"large_image_list\":[" + cover + "],"
                + "\"video_detail_info\":{\"video_id\":\"v" + groupId + "\",\"detail_video_large_image\":" + cover + "},"
                + "\"user_info\":{\"media_id\":" + groupId + ",\"user_id\":" + groupId + ",\"name\":\"Author " + groupId + "\"}}";
    }

    /** Waits until the feed holds the given number of cells. */
    private static void awaitCells(ArticleFeedFragment feed, int count) throws InterruptedException {
        for (int i = 0; i < 50 && feed.getCellRefs().size() != count; i++) {
            idle(100);
        }
        assertEquals(count, feed.getCellRefs().size());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The Funny category's screen, as the category list opens it; its feed. */
    private static ArticleFeedFragment openFeed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category", "video_funny").putExtra("name", "Funny").putExtra("type", 4);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        return (ArticleFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.article_layout);
    }

    /** A finger pulls the list down from its very top, its header included. */
    private static void pullDown(ArticleFeedFragment feed) throws InterruptedException {
        View list = feed.pullRefreshView;
        for (int i = 0; i < 20 && feed.recyclerView.getChildAdapterPosition(feed.recyclerView.getChildAt(0)) != 0; i++) {
            feed.recyclerView.scrollToPosition(0);
            idle(100);
        }
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
    }

    @Test
    public void showsTheServedItemsRefreshesLoadsMoreAndDropsADislikedOne() throws Exception {
        // Nothing older yet, so the short list asks for no more on its own.
        serve(false, video(3001L, "First clip", 1700000300L), video(3002L, "Second clip", 1700000200L));
        ArticleFeedFragment feed = openFeed();
        Activity activity = feed.getActivity();
        awaitCells(feed, 2);
        assertEquals("video_funny", server.last("/video/app/stream/v43").params().get("category"));
        View root = activity.getWindow().getDecorView();
        assertNotNull("the served item shows", find(root, "First clip"));
        // The page's title bar stands on top, the feed under it.
        View titleBar = activity.findViewById(R.id.title_bar);
        assertEquals(0, titleBar.getTop());
        assertTrue(titleBar.getBottom() > 0 && titleBar.getBottom() <= activity.findViewById(R.id.article_layout).getTop());

        // A pull down from the top asks for what is newer, which leads the list.
        serve(true, video(3003L, "Fresh clip", 1700000600L), video(3004L, "Fresh clip 2", 1700000500L),
                video(3005L, "Fresh clip 3", 1700000400L));
        pullDown(feed);
        // The header's loading ring spins while the refresh runs, at a size that shows.
        ImageView ring = (ImageView) feed.pullRefreshView.getHeaderLayout().findViewById(R.id.pull_to_refresh_image);
        assertTrue(feed.pullRefreshView.getHeaderLayout().isLoadingAnimationRunning() && ring.getDrawable().getBounds().width() > 10);
        for (int i = 0; i < 50 && !"Fresh clip".equals(feed.getCellRefs().get(0).article.title); i++) {
            idle(100);
        }
        assertEquals("Fresh clip", feed.getCellRefs().get(0).article.title);
        assertNotNull("the fresh item shows", find(root, "Fresh clip"));
        // The items shown before stay, below the fresh ones.
        int shown = feed.getCellRefs().size();
        assertEquals(5, shown);
        assertEquals("First clip", feed.getCellRefs().get(3).article.title);
        assertEquals("Second clip", feed.getCellRefs().get(4).article.title);

        // Scrolling on past the end loads the older ones after the last.
        serve(false, video(3006L, "Older clip", 1700000100L));
        feed.recyclerView.scrollBy(0, 2000);
        awaitCells(feed, shown + 1);
        assertEquals("1700000200", server.last("/video/app/stream/v43").params().get("max_behot_time"));
        assertEquals("Older clip", feed.getCellRefs().get(shown).article.title);

        // "Dislike" in the top item's more menu takes it out of the list.
        int before = feed.getCellRefs().size();
        feed.recyclerView.scrollToPosition(0);
        idle(100);
        View more = root.findViewById(R.id.video_follow_pgc_more);
        more.performClick();
        idle(100);
        View dislike = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.video_more_dialog_dislike));
        // A tap on the label lands on the item that holds it.
        while (!dislike.isClickable()) {
            dislike = (View) dislike.getParent();
        }
        dislike.performClick();
        awaitCells(feed, before - 1);
        for (CellRef cell : feed.getCellRefs()) {
            assertNotEquals("Fresh clip", cell.article.title);
        }
        assertNull(find(root, "Fresh clip"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLoadAtTheEndShowsItsSpinnerAndIsLoggedAsALoadMore() throws Exception {
        String[] page = new String[5];
        for (int i = 0; i < page.length; i++) {
            page[i] = video(3300L + i, "Clip " + i, 1700000500L - i);
        }
        serve(true, page);
        File log = new File(data, "log.host.example/service/2/app_log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        ArticleFeedFragment feed = openFeed();
        awaitCells(feed, 5);
        serve(false, video(3306L, "Older clip", 1700000100L));
        View spinner = ((View) feed.footerText.getParent()).findViewById(R.id.ss_loading);
        for (int i = 0; i < 50 && !(spinner.isShown() && spinner.getGlobalVisibleRect(new Rect())); i++) {
            feed.recyclerView.scrollBy(0, 400);
        }
        Screens.screenshot(feed.getActivity(), "feed-load-more");
        assertTrue("the list's end spins while the next page loads", spinner.isShown() && spinner.getGlobalVisibleRect(new Rect()));
        awaitCells(feed, 6);
        for (int i = 0; i < 100 && !logged("\"refresh_method\":\"load_more\""); i++) {
            idle(100);
        }
        assertTrue("the load is logged as a load_more of the category", logged("\"refresh_method\":\"load_more\""));
    }

    @Test
    public void aPullKeepsTheNextPageAskedForHalfALoadedPageBeforeTheEnd() throws Exception {
        // a first page of 8: the next is asked for once 4 items are left below the screen
        String[] page = new String[8];
        for (int i = 0; i < page.length; i++) {
            page[i] = video(3100L + i, "Clip " + i, 1700000500L - i);
        }
        serve(true, page);
        ArticleFeedFragment feed = openFeed();
        awaitCells(feed, 8);

        // a pull brings 20 newer ones, which leave that distance as it was
        String[] fresh = new String[20];
        for (int i = 0; i < fresh.length; i++) {
            fresh[i] = video(3200L + i, "Fresh " + i, 1700000900L - i);
        }
        serve(true, fresh);
        pullDown(feed);
        awaitCells(feed, 28);
        StandInServer.Recorded pulled = server.last("/video/app/stream/v43");
        for (int i = 0; i < 100 && server.last("/video/app/stream/v43") == pulled; i++) {
            feed.recyclerView.scrollBy(0, 100);
            idle(50);
        }
        int below = feed.getCellRefs().size() - feed.recyclerView.getLastVisiblePosition()
                + feed.recyclerView.getHeaderViewsCount() - 1;
        assertEquals("1700000493", server.last("/video/app/stream/v43").params().get("max_behot_time"));
        assertTrue("asked for with " + below + " items below the screen", below <= 4);
    }

    @Test
    public void aTapOnAnItemIsLoggedAsItsClickNotAsARefresh() throws Exception {
        serve(false, video(3001L, "First clip", 1700000300L));
        File log = new File(data, "log.host.example/service/2/app_log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        ArticleFeedFragment feed = openFeed();
        Activity activity = feed.getActivity();
        awaitCells(feed, 1);
        View cell = find(activity.getWindow().getDecorView(), "First clip");
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        Taps.tap(cell.findViewById(R.id.large_image_layout));
        idle(100);
        assertEquals(NewDetailActivity.class.getName(), Taps.opened(activity).getComponent().getClassName());
        String click = "\"tag\":\"category\",\"label\":\"detail_click\"";
        for (int i = 0; i < 100 && !logged(click); i++) {
            idle(100);
        }
        assertTrue("the click is logged under the category's events", logged(click));
        assertFalse("and is no refresh of it", logged("\"refresh_method\":\"detail_click\""));
    }

    /** The log host got these words. */
    private boolean logged(String words) {
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.startsWith("/service/2/app_log") && r.bodyText().contains(words)) {
                return true;
            }
        }
        return false;
    }
}
