package com.ss.android.article.base.feature.mine;

import static com.ss.android.article.videp.Screens.find;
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
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.feature.digg.DiggActivity;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.message.MessageActivity;
import com.ss.android.newmedia.feedback.FeedbackActivity;
import com.ss.android.article.base.feature.history.PlayHistoryActivity;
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

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The Mine tab as a new user reaches it from the start: each row that it shows, and the upload
 * button of its title bar, is tapped and leads where the tab's code sends it; the history row's
 * screen lists the watched videos and deletes one, and the favourites row's the liked ones; a
 * signed-in user's name opens their account settings. The screens go to target/screens/mine-*.png.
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
        // a liked video as the server sends it: its video flag (64) and its detail page's cover
        answer(data, "/video/app/user/like_list/", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + watched(4001, "Lighthouse in fog").replace("\"has_video\"", "\"group_flags\":65,\"video_detail_info\":{"
                + "\"detail_video_large_image\":{\"uri\":\"d\",\"url_list\":[],\"width\":640,\"height\":360}},\"has_video\"") + "]}");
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
        AccountManager2.getInstance().loadSettings(RuntimeEnvironment.getApplication());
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
        AccountManager2.getInstance().loadSettings(RuntimeEnvironment.getApplication());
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
}
