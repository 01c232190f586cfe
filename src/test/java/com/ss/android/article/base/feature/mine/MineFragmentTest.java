package com.ss.android.article.base.feature.mine;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.feature.digg.DiggActivity;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.message.MessageActivity;
import com.ss.android.newmedia.feedback.FeedbackActivity;
import com.ss.android.article.base.feature.history.PlayHistoryActivity;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.common.util.DebugSettings;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The Mine tab as a new user reaches it from the start: each row that it shows, and the upload
 * button of its title bar, is tapped and leads where the tab's code sends it; the history row's
 * screen lists the watched videos and deletes one, and the favourites row's the liked ones (a video
 * unliked on the page opened from there leaves the list); a signed-in user's name opens their
 * account settings, where an avatar chosen from the photos is cropped, uploaded and shown. The
 * screens go to target/screens/mine-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest {

    private static final String DELETE = "/video/app/user/del_watch_history/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        answer(data, "/video/app/user/watch_history/", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + watched(3001, "Harbour at dawn") + "," + watched(3002, "Night train") + "]}");
        answer(data, DELETE, "{\"message\":\"success\"}");
        // two liked videos as the server sends them: liked (video_user_like), their video flag (64)
        // and their detail page's cover
        String liked = "\"video_user_like\":1,\"group_flags\":65,\"video_detail_info\":{"
                + "\"detail_video_large_image\":{\"uri\":\"d\",\"url_list\":[],\"width\":640,\"height\":360}},\"has_video\"";
        answer(data, "/video/app/user/like_list/", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + watched(4001, "Lighthouse in fog").replace("\"has_video\"", liked) + ","
                + watched(4002, "Cliffs at noon").replace("\"has_video\"", liked) + "]}");
        answer(data, "/video/app/article/information/v17", "{\"message\":\"success\",\"data\":{\"digg_count\":20}}");
        answer(data, "/2/data/comment_list", "{\"message\":\"success\",\"total_number\":0,\"has_more\":false,\"data\":[]}");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
        // the signed-in account and the feeds kept stay with their test (both live for the process)
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .clear().commit();
        AccountManager.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        FeedCacheManager.getInstance().clear();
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

    /** The view shows on the screen with a size a finger can hit. */
    private static void onScreen(View view) {
        Rect rect = new Rect();
        assertTrue(view + " on screen", view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() > 0);
    }

    /** Taps the shown text as a user's finger would. */
    private static void tap(Activity screen, View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("shown: " + text, view);
        // a row below the fold is scrolled up to first, as a user's finger would
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // what was started before is out of the way
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drained
        }
        Taps.tap(view);
        // the click runs from the looper after the finger lifts
        idle(100);
    }

    /** The app started as its users start it, on its Mine tab. */
    private static Activity mineTab(String prefix) throws Exception {
        Activity main = Screens.startApp(prefix);
        tap(main, main.getWindow().getDecorView(), main.getString(R.string.main_title_mine));
        idle(500);
        return main;
    }

    /**
     * Taps the row that shows the text; returns the screen that it started (a system screen by its
     * action), or else the notice that it showed (the app shows its notices in the main screen's
     * snack-bar container).
     */
    private static String open(Activity main, String text) throws Exception {
        // the user waits until the last notice has gone
        ViewGroup snackBars = (ViewGroup) main.findViewById(R.id.snack_bar_container);
        for (int i = 0; i < 50 && snackBars.getChildCount() > 0; i++) {
            idle(200);
        }
        idle(600);
        tap(main, main.getWindow().getDecorView(), text);
        idle(300);
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
        }
        View bar = snackBars.getChildAt(snackBars.getChildCount() - 1);
        return bar == null ? null : String.valueOf(((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText());
    }

    @Test
    public void eachRowAndTheUploadButtonLeadWhereTheTabSendsThem() throws Exception {
        Activity main = mineTab("mine");
        Screens.screenshot(main, "mine-10-tab");
        // a row is white at rest, grey only while pressed
        View history = main.findViewById(R.id.my_page_history_layout);
        int[] shown = new int[2];
        for (int i = 0; i < 2; i++) {
            history.setPressed(i == 1);
            Bitmap row = Bitmap.createBitmap(history.getWidth(), history.getHeight(), Bitmap.Config.ARGB_8888);
            history.draw(new Canvas(row));
            shown[i] = row.getPixel(history.getWidth() - 2, history.getHeight() / 2);
        }
        history.setPressed(false);
        assertEquals(Color.WHITE, shown[0]);
        assertNotEquals(Color.WHITE, shown[1]);
        // signed out: the sign-in entries show, the signed-in header with its name does not
        assertNull(find(main.getWindow().getDecorView(), main.getString(R.string.lazy_desc)));
        String[][] rows = {
                {main.getString(R.string.login_by_mobile), AccountLoginActivity.class.getName()},
                {main.getString(R.string.login_by_wechat), main.getString(R.string.toast_weixin_not_install)},
                {main.getString(R.string.login_by_qq), AuthorizeActivity.class.getName()},
                {main.getString(R.string.login_by_weibo), AuthorizeActivity.class.getName()},
                {main.getString(R.string.mine_item_history), PlayHistoryActivity.class.getName()},
                {main.getString(R.string.mine_item_digg), DiggActivity.class.getName()},
                {main.getString(R.string.mine_item_offline), main.getString(R.string.offline_sd_disable)},
                {main.getString(R.string.mine_item_video), AccountLoginAssistActivity.class.getName()},
                {main.getString(R.string.mine_item_message), MessageActivity.class.getName()},
                {main.getString(R.string.feedback_title), FeedbackActivity.class.getName()},
                {main.getString(R.string.title_setting), BaseSettingActivity.class.getName()},
                // a new install: the capture page opens once the system's permission screen answers
                {main.getString(R.string.mine_upload), "android.content.pm.action.REQUEST_PERMISSIONS"}};
        for (String[] row : rows) {
            assertEquals(row[0], row[1], open(main, row[0]));
            if (row == rows[1]) {
                Screens.screenshot(main, "mine-11-notice");
            }
        }
        // the rows' click throttle (one for the whole app) opens again
        idle(600);
        // the video row's sign-in sheet offers the ways to sign in; the phone one opens its screen
        tap(main, main.getWindow().getDecorView(), main.getString(R.string.mine_item_video));
        Activity sheet = Screens.start(shadowOf(Screens.start(shadowOf(main).getNextStartedActivity())).getNextStartedActivity());
        idle(300);
        Screens.screenshot(sheet, "mine-12-sign-in-sheet");
        tap(sheet, Screens.showingDialog(sheet).getWindow().getDecorView(), sheet.getString(R.string.ss_pname_mobile));
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        idle(600);
    }

    @Test
    public void aSignedInUserSeesTheirNameAndDescriptionInTheHeaderAndTheNameOpensTheirAccount() throws Exception {
        // the account that an earlier run of the app signed in
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 77).putString("user_name", "Mia Stone")
                .putString("user_description", "Trains and harbours").commit();
        AccountManager.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        Activity main = mineTab("mine-signed-in");
        Screens.screenshot(main, "mine-signed-in-10-tab");
        View root = main.getWindow().getDecorView();
        Rect header = new Rect();
        root.findViewById(R.id.my_page_header_logged).getGlobalVisibleRect(header);
        for (String shown : new String[] {"Mia Stone", "Trains and harbours"}) {
            Rect text = new Rect();
            find(root, shown).getGlobalVisibleRect(text);
            assertTrue(shown + " in the header", header.contains(text));
        }
        assertNull(find(root, main.getString(R.string.login_by_mobile)));

        // the account settings: the platforms' rows in line with the phone row above them
        tap(main, root, "Mia Stone");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountActivity2.class.getName(), started.getComponent().getClassName());
        ActivityController<AccountActivity2> account = Robolectric.buildActivity(AccountActivity2.class, started).setup();
        Activity settings = account.get();
        idle(300);
        Screens.screenshot(settings, "mine-signed-in-11-account");
        View page = settings.getWindow().getDecorView();
        TextView phone = (TextView) find(page, settings.getString(R.string.account_mobile_login));
        TextView weixin = (TextView) ((ViewGroup) settings.findViewById(R.id.ss_accounts_container)).getChildAt(0)
                .findViewById(R.id.preference_textview);
        Rect phoneAt = new Rect();
        Rect weixinAt = new Rect();
        phone.getGlobalVisibleRect(phoneAt);
        weixin.getGlobalVisibleRect(weixinAt);
        assertEquals("the Weixin row's text in line", phoneAt.left, weixinAt.left);
        assertEquals(phone.getTextSize(), weixin.getTextSize(), 0f);
        // the phone row's dialog asks for the number
        tap(settings, page, settings.getString(R.string.account_mobile_login));
        Dialog number = Screens.screenshot(settings, "mine-signed-in-12-bind-number");
        assertEquals(settings.getString(R.string.mobile_hint), String.valueOf(((TextView) number.findViewById(R.id.edt_input)).getHint()));
        number.dismiss();
        // the page leaves the message bus
        account.pause().stop().destroy();
    }

    @Test
    public void theHistoryRowListsTheWatchedVideosAndDeletesOne() throws Exception {
        Activity main = mineTab("mine-history");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(root, "Harbour at dawn") == null; i++) {
            idle(100);
        }
        assertNotNull("the tab's strip shows the watched videos", find(root, "Harbour at dawn"));
        // a first visit scrolls the tab back to its top once the watched videos came
        idle(1200);
        tap(main, root, main.getString(R.string.mine_item_history));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayHistoryActivity.class.getName(), started.getComponent().getClassName());
        Activity history = Screens.start(started);
        View list = history.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(list, "Night train") == null; i++) {
            idle(100);
        }
        Screens.screenshot(history, "mine-history-20-list");
        assertNotNull(find(list, "Harbour at dawn"));

        tap(history, list, history.getString(R.string.favorite_btn_edit));
        idle(300);
        Screens.screenshot(history, "mine-history-21-edit");
        // the delete button of the first row, beside its title
        View row = find(list, "Harbour at dawn");
        while (row.findViewById(R.id.left_delete) == null) {
            row = (View) row.getParent();
        }
        tap(history, row, history.getString(R.string.dislike_dlg_btn_delete));
        for (int i = 0; i < 50 && server.last(DELETE) == null; i++) {
            idle(100);
        }
        assertEquals("3001", server.last(DELETE).params().get("group_id"));
        assertNull("one entry, not all", server.last(DELETE).params().get("all"));
        for (int i = 0; i < 50 && find(list, "Harbour at dawn") != null; i++) {
            idle(100);
        }
        Screens.screenshot(history, "mine-history-22-deleted");
        assertNull(find(list, "Harbour at dawn"));
        assertNotNull(find(list, "Night train"));
        // Clear all, confirmed, empties the list and the server's history; the empty notice shows
        // its picture below the title bar
        tap(history, list, history.getString(R.string.clear_empty));
        Screens.clickAny(Screens.showingDialog(history).getWindow().getDecorView(), history.getString(R.string.ok));
        for (int i = 0; i < 50 && (server.last(DELETE).params().get("all") == null || find(list, "Night train") != null); i++) {
            idle(100);
        }
        Screens.screenshot(history, "mine-history-22-cleared");
        assertEquals("1", server.last(DELETE).params().get("all"));
        assertNull(find(list, "Night train"));
        Rect bar = new Rect();
        history.findViewById(R.id.title_bar).getGlobalVisibleRect(bar);
        View picture = ((View) find(list, history.getString(R.string.empty_history)).getParent()).findViewById(R.id.iv_no_data_img);
        Rect shown = new Rect();
        assertTrue("the picture shows", picture.isShown() && picture.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertTrue(shown + " below the title bar " + bar, shown.top >= bar.bottom);

        idle(600);
        tap(main, root, main.getString(R.string.mine_item_digg));
        Activity likes = Screens.start(shadowOf(main).getNextStartedActivity());
        for (int i = 0; i < 50 && find(likes.getWindow().getDecorView(), "Lighthouse in fog") == null; i++) {
            idle(100);
        }
        Screens.screenshot(likes, "mine-history-23-likes");
        onScreen(find(likes.getWindow().getDecorView(), "Lighthouse in fog"));
        assertEquals("newest first", "desc", server.last("/video/app/user/like_list/").params().get("order"));
        // a liked row opens its video's detail page, which stays open
        idle(600);
        tap(likes, likes.getWindow().getDecorView(), "Lighthouse in fog");
        Activity detail = Screens.start(shadowOf(likes).getNextStartedActivity());
        idle(500);
        Screens.screenshot(detail, "mine-history-24-liked-detail");
        assertFalse("the detail page stays open", detail.isFinishing());
        // the rows' click throttle (one for the whole app) opens again
        idle(600);
    }

    @Test
    public void aVideoUnlikedOnThePageOpenedFromTheLikeListLeavesTheList() throws Exception {
        Activity main = mineTab("mine-unlike");
        String[] videos = {"Lighthouse in fog", "Cliffs at noon"};
        // the developer screen's transition switch (TransitionAnimationListener) off, as a new user
        // has it, then on: each time one liked video is unliked on its page and the other stays
        for (int on = 0; on < 2; on++) {
            String unliked = videos[on];
            String other = videos[1 - on];
            String shot = "mine-unlike-" + (on == 1 ? "on" : "off");
            DebugSettings.getInstance().setBoolean("transition_animation_enabled", on == 1);
            idle(600);
            tap(main, main.getWindow().getDecorView(), main.getString(R.string.mine_item_digg));
            ActivityController<DiggActivity> likesScreen = Robolectric.buildActivity(DiggActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            Activity likes = likesScreen.get();
            View list = likes.getWindow().getDecorView();
            for (int i = 0; i < 50 && (find(list, unliked) == null || find(list, other) == null); i++) {
                idle(100);
            }
            idle(600);
            Screens.screenshot(likes, shot + "-1-likes");
            tap(likes, list, unliked);
            ShadowActivity.IntentForResult opened = shadowOf(likes).getNextStartedActivityForResult();
            // the page covers the list
            likesScreen.pause().stop();
            Activity detail = Screens.start(opened.intent);
            // the header with the like shows once the video's detail has come
            LikeButton like = null;
            for (int i = 0; i < 50 && (like == null || !like.isLiked()); i++) {
                idle(100);
                like = (LikeButton) detail.findViewById(R.id.new_action_like);
            }
            Screens.screenshot(detail, shot + "-2-liked");
            assertTrue("the page shows the video liked", like.isLiked());
            Taps.tap(like);
            idle(300);
            Screens.screenshot(detail, shot + "-3-unliked");
            // back: the list is handed the page's result, when started for one, before it resumes
            detail.finish();
            likesScreen.restart();
            shadowOf(likes).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
            likesScreen.resume();
            // the list's window lays out again once its return transition ends (not run on this host)
            ((ViewGroup) list).suppressLayout(false);
            idle(300);
            Screens.screenshot(likes, shot + "-4-likes");
            assertNull(shot + ": the unliked video left the list", find(list, unliked));
            assertNotNull(shot + ": the other stays", find(list, other));
            likes.finish();
        }
    }

    @Test
    public void theHistoryListShowsItsNextPageAtItsEnd() throws Exception {
        StringBuilder page = new StringBuilder(watched(3100, "Watched 0"));
        for (int i = 1; i < 10; i++) {
            page.append(',').append(watched(3100 + i, "Watched " + i).replace("1700000000", "17000000" + (90 - i)));
        }
        File data = new File(tmp.getRoot(), "data");
        answer(data, "/video/app/user/watch_history/", "{\"message\":\"success\",\"has_more\":true,\"data\":[" + page + "]}");
        Activity main = mineTab("mine-history-paging");
        idle(1200);
        tap(main, main.getWindow().getDecorView(), main.getString(R.string.mine_item_history));
        Activity history = Screens.start(shadowOf(main).getNextStartedActivity());
        View list = history.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(list, "Watched 0") == null; i++) {
            idle(100);
        }
        answer(data, "/video/app/user/watch_history/", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + watched(3200, "Watched long ago").replace("1700000000", "1600000000") + "]}");

        // scrolled to its end, the list asks for the videos watched before the oldest one shown
        RecyclerView rows = ((PullToRefreshListRecyclerView) list.findViewById(R.id.recycler_view)).getRefreshableView();
        for (int i = 0; i < 100 && find(list, "Watched long ago") == null; i++) {
            rows.scrollBy(0, 300);
            idle(50);
        }
        Screens.screenshot(history, "mine-history-25-next-page");
        assertNotNull(find(list, "Watched long ago"));
        assertEquals("1700000081", server.last("/video/app/user/watch_history/").params().get("max_behot_time"));
    }

    /** The device's media store, holding one picture (id 7) whose file is on the card. */
    public static class PictureStore extends ContentProvider {
        static String file;

        @Override public boolean onCreate() { return true; }

        /** The picture's row, asked for by its uri, its id or its file: its id or its file. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (Arrays.asList(args != null ? args : new String[] {uri.getLastPathSegment()}).stream()
                    .anyMatch(key -> key.equals("7") || key.equals(file))) {
                cursor.addRow(new Object[] {"_id".equals(projection[0]) ? (Object) 7 : file});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture of one colour, written as the file. */
    private static File picture(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar, then "Choose from photos"; returns what the page asked the picker for. */
    private static Intent chooseFromPhotos(Activity settings) throws Exception {
        View page = settings.getWindow().getDecorView();
        idle(600);
        tap(settings, page, settings.getString(R.string.account_item_head));
        tap(settings, Screens.showingDialog(settings).getWindow().getDecorView(),
                settings.getString(R.string.choose_from_photo_library));
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void anAvatarChosenFromThePhotosIsCroppedUploadedAndShown() throws Exception {
        // signed in, storage allowed, a picture in the media store whose file is on the card
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 77).putString("user_name", "Mia Stone").commit();
        AccountManager.getInstance().loadSettings(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File beach = picture(tmp.newFile("beach.png"), 0xFF1565C0);
        PictureStore.file = beach.getPath();
        Robolectric.setupContentProvider(PictureStore.class, MediaStore.AUTHORITY);
        File data = new File(tmp.getRoot(), "data");
        answer(data, "/2/user/upload_photo/", "{\"message\":\"success\",\"data\":{\"avatar_url\":\"http://images.example/avatar.png\"}}");
        picture(new File(data, "images.example/avatar.png"), 0xFFEF6C00);
        Activity main = mineTab("mine-avatar");
        tap(main, main.getWindow().getDecorView(), "Mia Stone");
        ActivityController<AccountActivity2> account = Robolectric.buildActivity(AccountActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity settings = account.get();
        View page = settings.getWindow().getDecorView();
        Uri picked = Uri.parse("content://media/external/images/media/7");

        // the picker answers with the picture's content uri; the crop writes where it is told
        Intent picker = chooseFromPhotos(settings);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertNotNull("cropped, not refused", crop);
        assertEquals(picked, crop.getData());
        Files.copy(beach.toPath(), new File(crop.<Uri>getParcelableExtra("output").getPath()).toPath());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        String updated = settings.getString(R.string.account_upload_avatar_success);
        for (int i = 0; i < 100 && find(page, updated) == null; i++) {
            idle(50);
        }
        assertNotNull(find(page, updated));
        assertTrue("the cropped picture is sent", new String(server.last("/2/user/upload_photo/").body, StandardCharsets.ISO_8859_1)
                .contains(new String(Files.readAllBytes(beach.toPath()), StandardCharsets.ISO_8859_1)));
        View avatar = settings.findViewById(R.id.account_head_image);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) != 0xFFEF6C00; i++) {
            idle(100);
            avatar.draw(new Canvas(shown));
        }
        Screens.screenshot(settings, "mine-avatar-11-updated");
        assertEquals("the new avatar shows", 0xFFEF6C00, shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        // a file uri of that picture is cropped as the picture in the media store
        shadowOf(settings).receiveResult(chooseFromPhotos(settings), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(beach)));
        assertEquals(picked, shadowOf(settings).getNextStartedActivity().getData());
        // a uri that names no picture is refused
        shadowOf(settings).receiveResult(chooseFromPhotos(settings), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        idle(100);
        Screens.screenshot(settings, "mine-avatar-12-no-photo");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotNull(find(page, settings.getString(R.string.photo_error_no_photo)));
        account.pause().stop().destroy();
    }
}
