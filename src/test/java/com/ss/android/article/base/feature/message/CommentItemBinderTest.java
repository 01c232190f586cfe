package com.ss.android.article.base.feature.message;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * From the start, the Mine tab's message page: a new message stands out and reads, and a tap on a
 * comment message opens the detail page of the video it was written on, with the comment thread it
 * names over the page; its Notices tab shows a notice beside its video's picture, and a tap on a
 * notice of a reviewed video opens the user's videos; the list's next page comes at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentItemBinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        answer(data, "video/app/msg/list/v2", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"cursor\":0,"
                + "\"msg_list\":[{\"id\":61,\"type\":1,\"is_new\":true,\"create_time\":1700000200,\"content\":\"Great recipe!\",\"count\":1,"
                + "\"users\":[{\"user_id\":8,\"name\":\"Lee\"}],\"group\":{\"group_id\":9001,\"item_id\":9001,"
                + "\"title\":\"Dumplings at home\"},\"dongtai_id\":1234}]}}");
        answer(data, "video/app/article/information/v17", "{\"message\":\"success\",\"data\":{\"comment_count\":1}}");
        // the video, as the feed shows it
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        answer(data, "video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":9001,\"item_id\":9001,\"group_flags\":65,\"title\":\"Dumplings at home\",\"behot_time\":1700000300,"
                + "\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\",\"video_style\":3,\"large_image_list\":[" + cover
                + "],\"video_detail_info\":{\"video_id\":\"v1\",\"detail_video_large_image\":" + cover + "}}]}");
        // the comment thread the message names, with its reply
        answer(data, "dongtai/detail/v7", "{\"message\":\"success\",\"data\":{\"id\":1234,\"content\":\"Great recipe!\","
                + "\"create_time\":1700000200,\"comment_count\":1,\"user\":{\"user_id\":8,\"screen_name\":\"Lee\"}}}");
        answer(data, "dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"data\":["
                + "{\"id\":300,\"content\":\"Which flour?\",\"create_time\":1700000000,\"user\":{\"user_id\":9,\"screen_name\":\"Ana\"}}]}}");
        // the video itself
        answer(data, "video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\",\"video_duration\":10,"
                + "\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\",\"vwidth\":640,"
                + "\"vheight\":360,\"definition\":\"360p\",\"size\":1000000}}}}");
        answer(data, "media/v1.mp4", "not a real video, only bytes to read");
        // a reply to one of its replies, as the server lists it back
        answer(data, "dongtai/comment/action", "{\"message\":\"success\",\"data\":{\"comment\":{\"id\":301,"
                + "\"content\":\"Rice flour\",\"create_time\":1700000300,\"user\":{\"user_id\":5,\"screen_name\":\"Me\"}}}}");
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

    private static void answer(File data, String path, String body) throws IOException {
        File f = new File(data, "main.service.example/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Clicks the row that shows the text, as a tap on it lands on the row. */
    private static void tap(Activity screen, String text) throws InterruptedException {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what was started before is out of the way
        }
        // the app takes one tap at a time
        idle(600);
        view.performClick();
    }

    /**
     * The video page asks for its video's address and, once the device gives the player its
     * surface (and the user goes on off Wi-Fi), plays it.
     */
    public static void assertPlays(Activity page, StandInServer server, String name) throws Exception {
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 50 && server.last("/video/urls") == null; i++) {
            idle(100);
        }
        assertNotNull("the video's address is asked", server.last("/video/urls"));
        // off Wi-Fi, the answer brings the traffic notice
        String carryOn = page.getString(R.string.video_traffic_continue_play);
        for (int i = 0; i < 50 && find(root, carryOn) == null; i++) {
            idle(100);
        }
        Screens.screenshot(page, name + "-before-play");
        Screens.clickAny(root, carryOn);
        ((TextureView) root.findViewById(R.id.texture_video)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        Field detailPage = NewDetailActivity.class.getDeclaredField("detailContainer");
        detailPage.setAccessible(true);
        VideoController player = ((VideoDetailPage) detailPage.get(page)).getVideoController();
        for (int i = 0; i < 50 && !player.isPlayerPlaying(); i++) {
            idle(100);
        }
        assertTrue("the video plays", player.isPlayerPlaying());
        Screens.screenshot(page, name + "-playing");
    }

    @Test
    public void aMessageOpensTheItemItWasWrittenOn() throws Exception {
        Activity main = Screens.startApp("message");
        // the feed has shown the video
        for (int i = 0; i < 100 && find(main.getWindow().getDecorView(), "Dumplings at home") == null; i++) {
            idle(100);
        }
        tap(main, main.getString(R.string.main_title_mine));
        idle(300);
        assertEquals("no badge at 0 messages", View.GONE, main.findViewById(R.id.my_page_message_red_dot).getVisibility());
        tap(main, main.getString(R.string.mine_item_message));
        Activity messages = Screens.start(shadowOf(main).getNextStartedActivity());
        for (int i = 0; i < 50 && find(messages.getWindow().getDecorView(), "Great recipe!") == null; i++) {
            idle(100);
        }
        Screens.screenshot(messages, "message-10-MessageActivity");
        assertEquals("the first page", "0", server.last("/video/app/msg/list/v2").params().get("cursor"));
        assertNotNull("name, then action", find(messages.getWindow().getDecorView(), "Lee commented on your video Dumplings \u2026"));
        // a new message stands out on a light ground on which its grey words read
        View row = find(messages.getWindow().getDecorView(), "Great recipe!");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        int ground = drawn.getPixel(1, 1);
        assertTrue("a light ground: " + Integer.toHexString(ground), Color.alpha(ground) == 255
                && Color.red(ground) > 200 && Color.green(ground) > 200 && Color.blue(ground) > 200);

        tap(messages, "Great recipe!");
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertNotNull("the message opens its item", started);
        assertEquals(NewVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9001L, started.getLongExtra("group_id", 0));
        Activity page = Screens.start(started);
        View root = page.getWindow().getDecorView();
        assertPlays(page, server, "message-11-NewVideoDetailActivity");
        assertNotNull("the page asked for the item", server.last("/video/app/article/information/v17/"));
        for (int i = 0; i < 50 && find(root, "Which flour?") == null; i++) {
            idle(100);
        }
        Screens.screenshot(page, "message-12-CommentDetailDialog");
        assertNotNull("the thread opens over the page", find(root, "Which flour?"));

        // a reply to one of its replies: left by back, its words are kept for the next time
        tap(page, "Which flour?");
        idle(300);
        Dialog box = Screens.showingDialog(page);
        ((EditText) box.findViewById(R.id.ss_share_text)).setText("Rice flour");
        Screens.screenshot(page, "message-12b-reply-box");
        box.onBackPressed();
        idle(300);
        assertFalse("back closes the box", box.isShowing());
        tap(page, "Which flour?");
        idle(300);
        assertEquals("Rice flour", ((EditText) box.findViewById(R.id.ss_share_text)).getText().toString());
        Screens.screenshot(page, "message-12c-draft-kept");
        // sent, it is listed and the box stays closed
        box.findViewById(R.id.material_publish_btn).performClick();
        for (int i = 0; i < 50 && find(root, "Rice flour") == null; i++) {
            idle(100);
        }
        assertEquals("300", server.last("/dongtai/comment/action").params().get("reply_comment_id"));
        assertNotNull("the reply is listed", find(root, "Rice flour"));
        idle(300);
        Screens.screenshot(page, "message-13-reply");
        assertFalse("the box stays closed", box.isShowing());
        root.findViewById(R.id.comment_btn).performClick();
        idle(300);
        box.onBackPressed();
        idle(300);
        assertFalse("back closes it for good", box.isShowing());
    }

    @Test
    public void aNoticeShowsItsVideosPictureAndOpensTheUsersVideos() throws Exception {
        // the server tells the user that one of their videos passed review
        answer(data, "video/app/msg/notifications/v2", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"cursor\":0,"
                + "\"msg_list\":[{\"id\":71,\"type\":10,\"is_new\":true,\"create_time\":1700000200,\"content\":\"Your video passed review\","
                + "\"group\":{\"group_id\":9001,\"item_id\":9001,\"title\":\"Dumplings at home\",\"image_url\":\"http://images.example/notice.jpg\"}}]}}");
        File picture = new File(data, "images.example/notice.jpg");
        picture.getParentFile().mkdirs();
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int orange = Color.rgb(0xE6, 0x7E, 0x22);
        square.eraseColor(orange);
        try (OutputStream out = new FileOutputStream(picture)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity main = Screens.startApp("notice");
        tap(main, main.getString(R.string.main_title_mine));
        idle(300);
        tap(main, main.getString(R.string.mine_item_message));
        Activity messages = Screens.start(shadowOf(main).getNextStartedActivity());
        idle(300);
        tap(messages, messages.getString(R.string.system_notify));
        View root = messages.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(root, "Your video passed review") == null; i++) {
            idle(100);
        }
        View row = find(root, "Your video passed review");
        assertNotNull("the Notices tab lists the notice", row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View thumb = row.findViewById(R.id.comment_thumbnail);
        for (int i = 0; i < 50 && thumb.getHeight() == 0; i++) {
            idle(100);
        }
        // room for a picture, not a line across the row
        assertTrue("the picture has room: " + thumb.getHeight(), thumb.getHeight() > 10);
        // the picture comes in the background
        Bitmap drawn = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) != orange; i++) {
            idle(100);
            thumb.draw(new Canvas(drawn));
        }
        Screens.screenshot(messages, "message-20-notices");
        assertEquals("the video's picture shows", orange, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        tap(messages, "Your video passed review");
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertNotNull("the notice opens the user's videos", started);
        assertEquals(MineVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A page of notices from..to, newest first: a comment on each even one, a like on each odd one. */
    private static String messagePage(int from, int to, boolean more) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i <= to; i++) {
            list.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"type\":").append(i % 2 == 0 ? 1 : 3)
                    .append(",\"create_time\":").append(1700000000 - i).append(",\"content\":\"Comment ").append(i)
                    .append("\",\"users\":[{\"user_id\":8,\"name\":\"Lee\"}],\"group\":{\"group_id\":").append(9000 + i)
                    .append(",\"title\":\"Video ").append(i).append("\"}}");
        }
        return "{\"message\":\"success\",\"data\":{\"has_more\":" + more + ",\"cursor\":1699999000,\"msg_list\":[" + list + "]}}";
    }

    @Test
    public void theNextPageOfMessagesComesAtTheListsEndWithEachCommentsWords() throws Exception {
        answer(data, "video/app/msg/list/v2", messagePage(1, 20, true));
        Activity main = Screens.startApp("message-pages");
        tap(main, main.getString(R.string.main_title_mine));
        idle(300);
        tap(main, main.getString(R.string.mine_item_message));
        Activity messages = Screens.start(shadowOf(main).getNextStartedActivity());
        View root = messages.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(root, "Comment 2") == null; i++) {
            idle(100);
        }
        View list = find(root, "Comment 2");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        answer(data, "video/app/msg/list/v2", messagePage(21, 24, false));
        // the user scrolls down to the list's end; the rows that went out of view show the next ones
        for (int i = 0; i < 50 && find(root, "Comment 24") == null; i++) {
            list.scrollBy(0, 600);
            idle(100);
        }
        Screens.screenshot(messages, "message-30-next-page");
        assertEquals("after the first page", "1699999000", server.last("/video/app/msg/list/v2").params().get("cursor"));
        assertNotNull("a comment of the next page shows its words", find(root, "Comment 24"));
        assertNotNull(find(root, messages.getString(R.string.no_more_content)));
    }
}
