package com.ss.android.article.base.feature.main;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.newmedia.BaseAppData;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The Follow tab of a user who signed in before, from the start: under its title bar its header
 * lists the users they follow (the follow list the stand-in serves), and a tap on one opens that
 * user's page, its button showing them followed, whose follow count lists the users they follow in
 * turn, each row's name beside its avatar and its follow button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        answer(data, "video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":3621,\"item_id\":3621,\"title\":\"First clip\",\"behot_time\":1700000300,"
                + "\"has_video\":true,\"video_id\":\"v3621\"}]}");
        answer(data, "video/app/user/followlist/v2", "{\"message\":\"success\",\"has_follow\":true,\"total_number\":2,"
                + "\"data\":[{\"media_id\":71,\"user_id\":71,\"name\":\"Harbour Cam\",\"avatar_url\":\"http://images.example/a.jpg\"},"
                + "{\"media_id\":72,\"user_id\":72,\"name\":\"River Walks\",\"avatar_url\":\"http://images.example/b.jpg\"}]}");
        answer(data, "video/app/user/home/v3", "{\"message\":\"success\",\"user_info\":{\"media_id\":71,\"user_id\":71,"
                + "\"name\":\"Harbour Cam\",\"fans_count\":10,\"follow_count\":1,\"video_total_count\":0,\"follow\":true}}");
        answer(data, "video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":[]}");
        answer(data, "video/app/user/following", "{\"message\":\"success\",\"has_more\":false,\"total_number\":1,"
                + "\"data\":[{\"media_id\":73,\"user_id\":73,\"name\":\"Old Town Films\",\"description\":\"Streets at dawn\"}]}");
        // a follow (an https host: its answer goes in before the stand-in starts)
        File follow = new File(data, "secure.service.example/video/app/user/follow");
        follow.getParentFile().mkdirs();
        Files.write(follow.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // a user who signed in before
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("screen_name", "Me").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        assertTrue("on screen: " + view, view.isShown() && view.getGlobalVisibleRect(rect));
        return rect;
    }

    private static void answer(File data, String path, String body) throws IOException {
        File f = new File(data, "main.service.example/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** From the start, a tap on the main screen's Follow tab. */
    private static Activity startOnFollowTab(String prefix) throws Exception {
        Activity main = Screens.startApp(prefix);
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_title_follow));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        return main;
    }

    @Test
    public void headerListsTheFollowedUsersAndOneOpensTheirPage() throws Exception {
        Activity main = startOnFollowTab("follow");
        RecyclerView header = (RecyclerView) main.findViewById(R.id.with_users).findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && header.getChildCount() < 3; i++) {
            idle(100);
        }
        Screens.screenshot(main, "follow-10-tab");
        // the tab's title bar names it
        View follow = (View) main.findViewById(R.id.tab_follow_fragment_app_bar).getParent();
        assertNotNull(find(follow.findViewById(R.id.title_bar), main.getString(R.string.main_title_follow)));
        assertNotNull(server.last("/video/app/user/followlist/v2"));
        assertTrue("the header shows", header.isShown());
        // the two followed users, then the entry to the whole list
        assertEquals(3, header.getAdapter().getItemCount());

        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        header.getChildAt(0).findViewById(R.id.head).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UgcActivity.class.getName(), started.getComponent().getClassName());
        long id = ((PgcUser) started.getSerializableExtra("bundle_ugc_user")).id;
        assertTrue("a followed user: " + id, id == 71L || id == 72L);

        // the users that user follows, from their page: each row's name beside its avatar and its
        // follow button
        Activity page = Screens.start(started);
        // followed: the grey word on the page's white, inside a grey outline
        TextView followed = (TextView) page.findViewById(R.id.material_new_pgc_concern_btn);
        for (int i = 0; i < 50 && (server.last("/video/app/user/home/v3") == null
                || !main.getString(R.string.video_detail_pgc_followed).contentEquals(followed.getText())); i++) {
            idle(100);
        }
        Screens.screenshot(page, "follow-11-user-page");
        assertEquals(main.getString(R.string.video_detail_pgc_followed), followed.getText().toString());
        Bitmap drawn = Bitmap.createBitmap(followed.getWidth(), followed.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        followed.draw(new Canvas(drawn));
        assertEquals("the button's ground", Color.WHITE, drawn.getPixel(followed.getPaddingLeft() / 2, followed.getHeight() / 2));
        tap(page.findViewById(R.id.material_new_pgc_follow_layout));
        idle(300);
        Activity follows = Screens.start(shadowOf(page).getNextStartedActivity());
        View name = null;
        for (int i = 0; i < 50 && (name = find(follows.getWindow().getDecorView(), "Old Town Films")) == null; i++) {
            idle(100);
        }
        Screens.screenshot(follows, "follow-12-following");
        assertNotNull("the list shows the user", name);
        View row = name;
        while (row.getParent() != follows.findViewById(R.id.recyclerview)) {
            row = (View) row.getParent();
        }
        Rect avatar = onScreen(row.findViewById(R.id.item_pgc_avatar));
        Rect text = onScreen(name);
        Rect button = onScreen(row.findViewById(R.id.item_pgc_follow));
        assertTrue("name beside the avatar", avatar.right <= text.left && text.top < avatar.bottom);
        assertTrue("the button beside the name", text.right <= button.left && button.top < text.bottom && text.top < button.bottom);
        assertEquals(main.getString(R.string.follow_user), ((TextView) row.findViewById(R.id.item_pgc_follow)).getText().toString());
        // the list's end note, centred
        android.text.Layout end = ((TextView) find(follows.getWindow().getDecorView(), main.getString(R.string.no_more_concern))).getLayout();
        assertTrue("the end note centred", end.getLineLeft(0) > 0 && Math.abs(end.getLineLeft(0) + end.getLineRight(0) - end.getWidth()) < 2);
        // a row opens that user's page
        tap(row);
        idle(100);
        Intent user = shadowOf(follows).getNextStartedActivity();
        assertEquals(UgcActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(73L, user.getLongExtra("bundle_ugc_id", 0));
    }

    @Test
    public void noFollowPanelFollowsARecommendedUserByTap() throws Exception {
        answer(data, "video/app/user/followlist/v2", "{\"message\":\"success\",\"has_follow\":false,\"total_number\":1,"
                + "\"data\":[{\"media_id\":81,\"user_id\":81,\"name\":\"Bay Sailing\",\"fans_count\":3}]}");
        Activity main = startOnFollowTab("nofollow");
        View name = null;
        for (int i = 0; i < 50 && (name = find(main.findViewById(R.id.no_concern_container), "Bay Sailing")) == null; i++) {
            idle(100);
        }
        Screens.screenshot(main, "follow-13-no-follow");
        View cell = (View) name.getParent();
        // the user's avatar, or its placeholder where they have none, above the name
        View avatar = cell.findViewById(R.id.pgc_avatar);
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        assertEquals("the avatar shows", 0xff, Color.alpha(drawn.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2)));
        tap(cell.findViewById(R.id.pgc_concern_wrapper));
        // memory is reclaimed while the answer is on its way, as on a device
        idle(1);
        System.gc();
        // the followed state, once the answer is in: the check in place of the add, the spinner gone
        View control = cell.findViewById(R.id.pgc_follow);
        for (int i = 0; i < 50 && !(control.isShown() && control.isSelected()); i++) {
            idle(100);
        }
        Screens.screenshot(main, "follow-14-followed");
        assertNotNull(server.last("/video/app/user/follow/"));
        assertTrue("the follow control shows again", control.isShown());
        assertTrue("followed", control.isSelected());
    }

    @Test
    public void aRecycledNoFollowCellOpensTheUserItNowShows() throws Exception {
        answer(data, "video/app/user/followlist/v2", "{\"message\":\"success\",\"has_follow\":false,\"total_number\":2,"
                + "\"data\":[{\"media_id\":81,\"user_id\":81,\"name\":\"Bay Sailing\",\"fans_count\":3},"
                + "{\"media_id\":82,\"user_id\":82,\"name\":\"Hill Trails\",\"fans_count\":5}]}");
        Activity main = startOnFollowTab("nofollow-recycled");
        GridView grid = (GridView) main.findViewById(R.id.no_concern_gridView);
        for (int i = 0; i < 50 && grid.getChildCount() < 2; i++) {
            idle(100);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        // the first user's cell, handed back by the grid for the second user's row
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertNotNull(find(cell, "Hill Trails"));
        cell.findViewById(R.id.pgc_avatar).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UgcActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(82L, ((PgcUser) started.getSerializableExtra("bundle_ugc_user")).id);
    }

    @Test
    public void recommendedUsersShowPageByPageAndOneIsFollowed() throws Exception {
        answer(data, "video/app/user/followrecommend/v2", "{\"message\":\"success\",\"has_more\":true,\"total_number\":1,"
                + "\"data\":[{\"media_id\":91,\"user_id\":91,\"name\":\"Lake Lights\",\"fans_count\":4}]}");
        Activity main = startOnFollowTab("recommend");
        RecyclerView header = (RecyclerView) main.findViewById(R.id.with_users).findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && header.getChildCount() < 3; i++) {
            idle(100);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        // the followed users' arrow: the whole list, then its "+": the recommended users
        tap(main.findViewById(R.id.arrow_layout));
        idle(100);
        Activity list = Screens.start(shadowOf(main).getNextStartedActivity());
        for (int i = 0; i < 50 && find(list.getWindow().getDecorView(), main.getString(R.string.no_more_concern)) == null; i++) {
            idle(100);
        }
        Screens.screenshot(list, "recommend-10-followed");
        assertNotNull(find(list.getWindow().getDecorView(), "River Walks"));
        tap(list.findViewById(R.id.right_text));
        idle(100);
        Activity recommend = Screens.start(shadowOf(list).getNextStartedActivity());
        for (int i = 0; i < 50 && find(recommend.getWindow().getDecorView(), "Lake Lights") == null; i++) {
            idle(100);
        }
        // the next pages are asked for as the rows show (those asked already repeat the first, more
        // of them on a slow machine); the last page, put in whole, shows its user as it arrives, at
        // the list's end, where the user scrolls
        answer(data, "video/app/user/followrecommend/last", "{\"message\":\"success\",\"has_more\":false,\"total_number\":1,"
                + "\"data\":[{\"media_id\":92,\"user_id\":92,\"name\":\"Dune Drone\",\"fans_count\":2}]}");
        File served = new File(data, "main.service.example/video/app/user/followrecommend/v2");
        Files.move(new File(served.getParentFile(), "last").toPath(), served.toPath(), StandardCopyOption.ATOMIC_MOVE);
        View name = null;
        for (int i = 0; i < 50 && ((name = find(recommend.getWindow().getDecorView(), "Dune Drone")) == null
                || find(recommend.getWindow().getDecorView(), main.getString(R.string.no_more_recommend)) == null); i++) {
            recommend.findViewById(R.id.recyclerview).scrollBy(0, 600);
            idle(100);
        }
        Screens.screenshot(recommend, "recommend-11-recommended");
        assertNotNull("the last page's user shows as a row", name);
        View row = name;
        while (row.getParent() != recommend.findViewById(R.id.recyclerview)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.item_pgc_follow));
        for (int i = 0; i < 50 && server.last("/video/app/user/follow/") == null; i++) {
            idle(100);
        }
        Screens.screenshot(recommend, "recommend-12-followed");
        assertNotNull(server.last("/video/app/user/follow/"));
        assertNotNull(find(recommend.getWindow().getDecorView(), main.getString(R.string.no_more_recommend)));
    }

    @Test
    public void unfollowingTheLastUserEmptiesTheFollowedUsersOnReload() throws Exception {
        Activity main = startOnFollowTab("unfollow-last");
        SubscribedVideoPgcManager followed = SubscribedVideoPgcManager.getInstance(main);
        for (int i = 0; i < 50 && followed.isUsersEmpty(); i++) {
            idle(100);
        }
        assertEquals(2, followed.getUsers().size());
        // both are unfollowed: the server's list is now empty; the page's bridge tells of the last
        answer(data, "video/app/user/followlist/v2", "{\"message\":\"success\",\"has_follow\":false,\"total_number\":0,\"data\":[]}");
        followed.setTopCategory("video", true);
        StandInServer.Recorded before = server.last("/video/app/user/followlist/v2");
        CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE,
                BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE, false, 72L);
        // the feed page, shown again, reloads the followed users
        followed.flushDeferredTask();
        for (int i = 0; i < 50 && !followed.isUsersEmpty(); i++) {
            idle(100);
        }
        assertNotSame("the users were asked for again", before, server.last("/video/app/user/followlist/v2"));
        assertTrue("no followed user is left", followed.isUsersEmpty());
    }
}
