package com.ss.android.article.base.feature.detail2.comment;

import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The comments of a video's page, opened from the main screen's feed by a user who signed in
 * before: a digg raises the comment's count, a tap on a comment opens its thread with the thread's
 * comments, and a comment written in the page's tool bar shows at the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailCommentsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // comment 501 was written two hours ago (the server's create_time is in seconds)
        long written = System.currentTimeMillis() / 1000 - 7200;
        // one video (group flag 0x40), which the main screen opens in its page
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        answer(data, "video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":4601,\"item_id\":4601,\"group_flags\":65,\"title\":\"Harbour lights\","
                + "\"behot_time\":1700000300,\"has_video\":true,\"video_id\":\"v1\",\"video_style\":3,"
                + "\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v1\","
                + "\"detail_video_large_image\":" + cover + "}}]}");
        answer(data, "video/app/article/information/v17", "{\"message\":\"success\",\"data\":{\"comment_count\":2}}");
        answer(data, "2/data/comment_list", "{\"message\":\"success\",\"total_number\":2,\"has_more\":false,\"data\":["
                + "{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"Lovely lights\",\"user_name\":\"Ann\","
                + "\"user_id\":31,\"digg_count\":3,\"reply_count\":1,\"create_time\":" + written + "}},"
                + "{\"cell_type\":1,\"comment\":{\"id\":502,\"text\":\"So wet\",\"user_name\":\"Bob\",\"user_id\":32}}]}");
        answer(data, "2/data/comment_action", "{\"message\":\"success\"}");
        // the thread of comment 501 and its comments
        answer(data, "dongtai/detail/v7", "{\"message\":\"success\",\"data\":{\"id\":501,\"content\":\"Lovely lights\","
                + "\"comment_count\":1,\"digg_count\":3,\"create_time\":" + written + ",\"user\":{\"user_id\":31,\"screen_name\":\"Ann\"}}}");
        answer(data, "dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"data\":["
                + "{\"id\":300,\"content\":\"Which harbour?\",\"create_time\":1700000000,"
                + "\"user\":{\"user_id\":9,\"screen_name\":\"Cy\"}}]}}");
        answer(data, "2/data/post_message", "{\"message\":\"success\",\"data\":{\"id\":777,\"text\":\"What a night\","
                + "\"user_name\":\"Me\",\"user_id\":5,\"group_id\":4601,\"item_id\":4601}}");
        server = StandInServer.start(data);
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        // a user who signed in before
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("screen_name", "Me").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        VideoController.clearInstance();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static void answer(File data, String path, String body) throws IOException {
        File f = new File(data, "main.service.example/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The shown TextView whose text starts with the given one (a comment's text ends with a space). */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 50 && shown(root, text) == null; i++) {
            idle(100);
        }
        return shown(root, text);
    }

    /** Waits until a view of the id that shows the text is shown, and returns that view. */
    private static View await(View root, String text, int id) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            View view = root.findViewById(id);
            if (view != null && view.isShown() && shown(view, text) != null) {
                return view;
            }
            idle(100);
        }
        return null;
    }

    /** Starts the app and opens the video's page from the main screen's feed; returns the main screen. */
    private static Activity openVideoPage(String prefix) throws Exception {
        Activity main = Screens.startApp(prefix);
        View item = await(main.getWindow().getDecorView(), "Harbour lights");
        // the main screen takes the player once it has shown the feed, 4 s after it opens at the latest
        idle(4000);
        // a tap on the cell outside its cover opens the video's page
        while (item.getId() != R.id.root) {
            item = (View) item.getParent();
        }
        item.performClick();
        return main;
    }

    /** The row of the page's comment list that shows the comment's text. */
    private static CommentViewHolder row(TextView comment) {
        View row = comment;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return (CommentViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
    }

    @Test
    public void diggRaisesTheCountACommentOpensItsThreadAndAPostedOneShows() throws Exception {
        Activity main = openVideoPage("comments");
        View root = main.getWindow().getDecorView();
        TextView comment = await(root, "Lovely lights");
        assertNotNull("the page shows the comments", comment);
        CommentViewHolder holder = row(comment);

        // a digg is sent and raises the count the comment shows
        holder.diggLayout.performClick();
        // sent from a thread of its own
        for (int i = 0; i < 50 && server.last("/2/data/comment_action/") == null; i++) {
            idle(100);
        }
        assertEquals(4, holder.commentCell.comment.diggCount);
        assertEquals("digg", server.last("/2/data/comment_action/").params().get("action"));
        assertEquals("501", server.last("/2/data/comment_action/").params().get("comment_id"));
        Screens.screenshot(main, "comments-10-digg");

        // a tap on the comment opens its thread, with the thread's comments under the comment
        comment.performClick();
        View thread = await(root, "Lovely lights", R.id.container_layout);
        assertNotNull("the thread opens", thread);
        RecyclerView threadList = (RecyclerView) thread.findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && shown(thread, "Which harbour?") == null; i++) {
            threadList.scrollBy(0, 200);
            idle(100);
        }
        assertNotNull("the thread shows its comments", shown(thread, "Which harbour?"));
        assertEquals("501", server.last("/dongtai/detail/v7/").params().get("comment_id"));
        assertEquals("501", server.last("/dongtai/comment/list/v3/").params().get("id"));
        // the comment the thread is about leads its list
        threadList.scrollToPosition(0);
        idle(100);
        assertNotNull("the thread's comment shows when it was written", shown(thread, "2 hours ago"));
        Screens.screenshot(main, "comments-11-thread");
        // Back closes the thread and leaves the page; so does the thread's close button
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        Screens.screenshot(main, "comments-11-back");
        assertFalse("Back closes the thread", thread.isShown());
        assertNotNull("and leaves the page", shown(root, "Lovely lights"));
        comment.performClick();
        thread = await(root, "Lovely lights", R.id.container_layout);
        thread.getRootView().findViewById(R.id.close_btn).performClick();
        idle(1000);
        assertFalse("the close button closes the thread", thread.isShown());

        // a comment written in the tool bar is posted and leads the list
        root.findViewById(R.id.detail_toolbar_write_comment_layout).performClick();
        idle(300);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.ss_share_text)).setText("What a night");
        box.findViewById(R.id.material_publish_btn).performClick();
        assertNotNull("the posted comment shows", await(root, "What a night"));
        assertEquals("What a night", server.last("/2/data/post_message/").params().get("text"));
        int[] posted = new int[2];
        int[] older = new int[2];
        shown(root, "What a night").getLocationOnScreen(posted);
        shown(root, "Lovely lights").getLocationOnScreen(older);
        assertTrue("above the older ones", posted[1] < older[1]);
        Screens.screenshot(main, "comments-12-posted");
    }

    /**
     * A like on the comment that leads its thread raises its count, in the thread and on the page,
     * and keeps the replies loaded further down: the thread asks for no first page again.
     */
    @Test
    public void aLikeInAThreadRaisesTheCountAndKeepsTheRepliesLoaded() throws Exception {
        // the thread's first page of replies says that more follow
        answer(data, "dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":true,\"data\":["
                + "{\"id\":300,\"content\":\"Which harbour?\",\"user\":{\"user_id\":9,\"screen_name\":\"Cy\"}}]}}");
        Activity main = openVideoPage("thread-digg");
        View root = main.getWindow().getDecorView();
        TextView comment = await(root, "Lovely lights");
        comment.performClick();
        View thread = await(root, "Lovely lights", R.id.container_layout);
        RecyclerView threadList = (RecyclerView) thread.findViewById(R.id.recycler_view);
        // the first page, under the comment (the list's header) and over the loading row (its footer)
        for (int i = 0; i < 50 && threadList.getAdapter().getItemCount() <= 2; i++) {
            idle(100);
        }
        // the next page comes as the list is scrolled to its end
        answer(data, "dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"data\":["
                + "{\"id\":301,\"content\":\"Far north\",\"user\":{\"user_id\":9,\"screen_name\":\"Cy\"}}]}}");
        for (int i = 0; i < 50 && shown(thread, "Far north") == null; i++) {
            threadList.scrollBy(0, 200);
            idle(100);
        }
        assertEquals("20", server.last("/dongtai/comment/list/v3/").params().get("offset"));
        int rows = threadList.getAdapter().getItemCount();
        Screens.screenshot(main, "thread-digg-1-more");

        // the like on the thread's comment
        threadList.scrollToPosition(0);
        idle(100);
        thread.findViewById(R.id.user_digg).performClick();
        for (int i = 0; i < 50 && server.last("/dongtai/digg/action/") == null; i++) {
            idle(100);
        }
        assertEquals("501", server.last("/dongtai/digg/action/").params().get("id"));
        // the comment's line under its author: " · 4 liked" (in the header's words)
        assertNotNull("the thread shows the new count", shown(thread, " · 4"));
        Screens.screenshot(main, "thread-digg-2-liked");
        assertEquals("no first page is asked for again", "20", server.last("/dongtai/comment/list/v3/").params().get("offset"));
        assertEquals("the replies loaded stay", rows, threadList.getAdapter().getItemCount());
        // the page's row of the comment takes the like and the count
        CommentViewHolder page = row(comment);
        assertEquals(4, page.commentCell.comment.diggCount);
        assertTrue("the page shows the like", page.diggLayout.getChildAt(0).isSelected());
    }

    /** A finger held on a comment: the offer to copy it shows, and no thread opens behind it. */
    @Test
    public void aLongPressOnACommentOffersItsCopyAndOpensNoThread() throws Exception {
        Activity main = openVideoPage("long-press");
        View root = main.getWindow().getDecorView();
        TextView comment = await(root, "Lovely lights");
        int[] at = new int[2];
        comment.getLocationInWindow(at);
        float x = at[0] + comment.getWidth() / 2f;
        float y = at[1] + comment.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull("the offer to copy shows", offer);
        assertNotNull(Screens.find(offer.getWindow().getDecorView(), main.getString(R.string.comment_dlg_op_cppy)));
        Screens.screenshot(main, "comments-20-long-press");
        View thread = root.findViewById(R.id.container_layout);
        assertFalse("no thread opens", thread != null && thread.isShown());
        assertNull(server.last("/dongtai/detail/v7/"));
    }

    /** A commenter known only by their profile page: a tap on the name opens that page at its address as given. */
    @Test
    public void theNameOfACommenterWithoutAnIdOpensTheirProfilePage() throws Exception {
        String profile = "http://main.service.example/People/Dee?Tab=Videos";
        answer(data, "2/data/comment_list", "{\"message\":\"success\",\"total_number\":1,\"has_more\":false,\"data\":["
                + "{\"cell_type\":1,\"comment\":{\"id\":503,\"text\":\"Bright night\",\"user_name\":\"Dee\","
                + "\"user_profile_url\":\"" + profile + "\"}}]}");
        Activity main = openVideoPage("profile-url");
        TextView comment = await(main.getWindow().getDecorView(), "Bright night");
        assertNotNull("the page shows the comment", comment);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        row(comment).itemView.findViewById(R.id.ss_user).performClick();
        Intent opened = Taps.opened(main);
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(profile, opened.getDataString());
    }
}
