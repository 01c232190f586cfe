package com.ss.android.article.base.feature.detail2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.Provider;
import com.example.standin.StandInServer;
import com.jalrarel.sdk.JDAdBrowser;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.video.MediaViewLayout;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Opening an item's detail page as the app opens it, against the server stand-in: an article
 * (NewDetailActivity, the article in a web view, related articles and comments in the list under
 * it) and a video (NewVideoDetailActivity through the detail router, the video page with its info
 * header, related videos and comments). Back leaves the page. An item of the main screen's feed
 * opens as an article, loads, and the calls its page makes through the JS bridge are answered.
 * A related video opens in its own page; more comments load under the article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class NewDetailActivityTest {

    private static final String TITLE = "Rain over the harbour";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        answer("main.service.example/video/app/article/full/15/1/42/43/0/0",
                "{\"message\":\"success\",\"data\":{\"group_id\":42,\"item_id\":43,"
                        + "\"title\":\"" + TITLE + "\",\"content\":\"<p>The boats came in.</p>\"}}");
        // related videos for the video page, related articles (ordered_info) for the article page
        answer("main.service.example/video/app/article/information/v17",
                "{\"message\":\"success\",\"data\":{\"comment_count\":2,\"related_video_toutiao\":["
                        + "{\"card_type\":\"video\",\"group_id\":51,\"item_id\":52,\"title\":\"Storm at sea\"},"
                        + "{\"card_type\":\"video\",\"group_id\":0,\"title\":\"no group\"},"
                        + "{\"card_type\":\"video\",\"group_id\":61,\"item_id\":62,\"group_flags\":64,\"title\":\"The harbour master\"}],"
                        + "\"ordered_info\":[{\"name\":\"related_news\",\"data\":["
                        + "{\"group_id\":51,\"item_id\":52,\"title\":\"Storm at sea\"},"
                        + "{\"group_id\":61,\"item_id\":62,\"title\":\"The harbour master\"},"
                        + "{\"group_id\":71,\"item_id\":72,\"title\":\"Tides\",\"type_name\":\"Topic\","
                        + "\"type_color\":\"#F44336\",\"type_color_night\":\"#1E88E5\"}]}]}}");
        answer("main.service.example/2/data/comment_list",
                "{\"message\":\"success\",\"total_number\":2,\"has_more\":false,\"data\":["
                        + "{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"lovely\",\"user_name\":\"ann\"}},"
                        + "{\"cell_type\":1,\"comment\":{\"id\":502,\"text\":\"wet\",\"user_name\":\"bob\"}}]}");
        // the main screen's feed: one article (its picture on the right), whose text comes from the
        // content host (https, so it is there before the stand-in starts)
        answer("main.service.example/video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + "{\"cell_type\":0,\"group_id\":42,\"item_id\":43,\"title\":\"" + TITLE + "\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"cell_flag\":19,\"comment_count\":2,"
                + "\"middle_image\":{\"uri\":\"m42\",\"url_list\":[{\"url\":\"http://images.example/m.jpg\"}],"
                + "\"width\":320,\"height\":180}}]}");
        answer("api.feed.example/article/content/15/1/42/43/0", "{\"message\":\"success\",\"data\":{\"group_id\":42,"
                + "\"item_id\":43,\"content\":\"<p>The boats came in.</p>\"}}");
        // the server's settings let the article page fit its web view to the height that the page reports
        answer("main.service.example/service/settings/v2", "{\"message\":\"success\",\"data\":{\"settings\":{\"playable\":1}}}");
        server = StandInServer.start(data);
        // The app module's services (the detail router, the settings), as the module container
        // registers them once a process: a test before may have started the process with another app.
        for (Provider<?> service : ((ArticleApplication) RuntimeEnvironment.getApplication()).getModuleServices()) {
            ServiceManager.register(service);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        // the next test's application sets up the app data of its own
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void articlePageShowsTheArticleItsRelatedArticlesAndCommentsAndBackLeavesIt() throws Exception {
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "lovely", "Storm at sea");

        // the article is the web view's page, under its title
        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(TITLE) && html.contains("The boats came in."));
        assertTrue(shows(page, "Storm at sea"));
        assertTrue(shows(page, "The harbour master"));
        assertTrue(shows(page, "lovely"));
        assertEquals("42", server.last("/2/data/comment_list").params().get("group_id"));

        // the title bar's more opens the article's share panel
        Taps.forgetEarlierTaps();
        page.findViewById(R.id.top_more_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoActionDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLikeOnTheArticlePageIsSentToTheServer() throws Exception {
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "lovely");
        Taps.forgetEarlierTaps();
        page.findViewById(R.id.detail_toolbar_like_btn).performClick();
        for (int i = 0; i < 100 && server.last("/2/data/item_action/v2/") == null; i++) {
            Screens.idle(100);
        }
        assertEquals("like", server.last("/2/data/item_action/v2/").params().get("action"));
        assertEquals("42", server.last("/2/data/item_action/v2/").params().get("group_id"));
    }

    @Test
    public void videoPageShowsTheVideoItsRelatedVideosAndCommentsAndBackLeavesIt() throws Exception {
        // the feed's item, a video, as the feed leaves it in the app data
        Article item = new Article(42L, 43L, 0);
        item.title = TITLE;
        item.groupFlags = 64;
        item.videoId = "v42";
        item.detailVideoImage = new ImageInfo("http://img.example/v42.jpg", null, 640, 360);
        AppData.getInstance().addCellRefCache(item);
        Intent extras = new Intent();
        extras.putExtra("view_single_id", true);
        extras.putExtra("group_id", 42L);
        extras.putExtra("item_id", 43L);
        extras.putExtra("aggr_type", 0);
        extras.putExtra("detail_source", "click_category");
        extras.putExtra("group_flags", 64);
        Intent intent = ServiceManager.get(DetailRouter.class)
                .createIntentFromBundle(RuntimeEnvironment.getApplication(), extras.getExtras());
        Activity page = open(NewVideoDetailActivity.class, intent, "lovely", "Storm at sea");

        assertTrue(shows(page, TITLE));
        assertTrue(shows(page, "Storm at sea"));
        assertTrue(shows(page, "The harbour master"));
        assertFalse("an entry without a group is left out", shows(page, "no group"));
        assertTrue(shows(page, "lovely"));
        assertEquals("42", server.last("/video/app/article/information/v17").params().get("group_id"));

        // a related video opens in its own page
        answer("main.service.example/video/app/article/full/15/1/61/62/0/0", "{\"message\":\"success\",\"data\":{"
                + "\"group_id\":61,\"item_id\":62,\"title\":\"The harbour master\",\"group_flags\":64,\"content\":\"<p>Ropes</p>\","
                + "\"video_id\":\"v61\",\"video_detail_info\":{\"video_id\":\"v61\",\"detail_video_large_image\":"
                + "{\"url_list\":[{\"url\":\"http://img.example/v61.jpg\"}],\"width\":640,\"height\":360}}}}");
        View related = find(page.getWindow().getDecorView(), TextView.class, "The harbour master");
        while (!related.isClickable()) {
            related = (View) related.getParent();
        }
        Taps.forgetEarlierTaps();
        related.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(61L, next.getLongExtra("group_id", 0));
        Activity relatedPage = open(NewVideoDetailActivity.class, next, "Storm at sea");
        assertEquals("61", server.last("/video/app/article/information/v17").params().get("group_id"));
        assertTrue(shows(relatedPage, "The harbour master"));

        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownCommentDeletedOnTheArticlePageIsSentAndLeavesTheCount() throws Exception {
        // a user who signed in before, and wrote comment 503
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).commit();
        answer("main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":2,\"data\":["
                + "{\"cell_type\":1,\"comment\":{\"id\":501,\"text\":\"lovely\",\"user_name\":\"ann\"}},"
                + "{\"cell_type\":1,\"comment\":{\"id\":503,\"text\":\"Mine to go\",\"user_id\":5}}]}");
        answer("main.service.example/dongtai/group_comment/delete", "{\"message\":\"success\"}");
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "Mine to go");

        // the delete button of one's own comment asks first, then deletes it
        View row = find(page.getWindow().getDecorView(), TextView.class, "Mine to go");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SSAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && server.last("/dongtai/group_comment/delete/") == null; i++) {
            Screens.idle(100);
        }
        assertEquals("503", server.last("/dongtai/group_comment/delete/").params().get("id"));
        assertFalse(shows(page, "Mine to go"));
        assertEquals("1", find(page.findViewById(R.id.detail_toolbar_comment), TextView.class, null).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleFromTheFeedLoadsAndItsPagesBridgeCallsAreAnswered() throws Exception {
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        Activity main = Screens.startApp("article");
        View item = null;
        for (int i = 0; i < 50 && (item = find(main.getWindow().getDecorView(), TextView.class, TITLE)) == null; i++) {
            Screens.idle(100);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        // a tap on the title lands on the cell that holds it
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity page = open(NewDetailActivity.class, started, "lovely", "Storm at sea");
        Screens.screenshot(page, "article-10-NewDetailActivity");
        WebView web = findWebView(page.getWindow().getDecorView());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(TITLE) && html.contains("The boats came in."));
        assertTrue(shows(page, "lovely"));
        assertTrue("a related article's type, framed in its colour", shows(page, "Topic"));

        // The page calls the app through its bridge: it signals a message, the app fetches the
        // queue, the page hands it over and the app answers the call in the page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://dispatch_message/"));
        assertEquals("ToutiaoJSBridge._fetchQueue()", shadowOf(web).getLastEvaluatedJavascript());
        String queue = "[{\"__msg_type\":\"call\",\"__callback_id\":\"cb1\",\"func\":\"appInfo\",\"params\":{},\"JSSDK\":2}]";
        assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("ToutiaoJSBridge._handleMessageFromToutiao(")
                && answer.contains("\"__callback_id\":\"cb1\"") && answer.contains("appName"));
    }

    /** The served first page of the article's 21 comments: 20 of them. */
    private void answerFirstPageOf21() throws IOException {
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            first.append(i > 0 ? "," : "").append("{\"cell_type\":1,\"comment\":{\"id\":").append(600 + i)
                    .append(",\"text\":\"word ").append(i).append("\"}}");
        }
        answer("main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":21,"
                + "\"has_more\":true,\"data\":[" + first + "]}");
    }

    @Test
    public void moreCommentsLoadUnderTheArticlePage() throws Exception {
        answerFirstPageOf21();
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "word 0");
        answer("main.service.example/2/data/comment_list", "{\"message\":\"success\",\"total_number\":21,"
                + "\"has_more\":false,\"data\":[{\"cell_type\":1,\"comment\":{\"id\":700,\"text\":\"the last word\"}}]}");
        // the reader scrolls down the comments: at their end the next page loads
        for (int i = 0; i < 50 && !shows(page, "the last word"); i++) {
            Screens.idle(100);
        }
        assertEquals("20", server.last("/2/data/comment_list").params().get("offset"));
        assertTrue(shows(page, "the last word"));
        assertTrue(shows(page, "word 0"));
    }

    @Test
    public void aCommentWrittenOnTheArticlePageRaisesTheCount() throws Exception {
        // a user who signed in before
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).commit();
        answerFirstPageOf21();
        answer("main.service.example/2/data/post_message", "{\"message\":\"success\",\"data\":{\"id\":778,"
                + "\"text\":\"What a night\",\"user_id\":5,\"group_id\":42,\"item_id\":43}}");
        Activity page = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                42L, 43L, 0, "click_category", false), "word 0");
        Taps.forgetEarlierTaps();
        page.findViewById(R.id.detail_toolbar_write_comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.ss_share_text)).setText("What a night");
        box.findViewById(R.id.material_publish_btn).performClick();
        for (int i = 0; i < 50 && find(page.getWindow().getDecorView(), TextView.class, "What a night") == null; i++) {
            Screens.idle(100);
        }
        assertEquals("What a night", server.last("/2/data/post_message/").params().get("text"));
        assertEquals("22", find(page.findViewById(R.id.detail_toolbar_comment), TextView.class, null).getText().toString());
    }

    /** A draft comes back when the comment box opens again, but not once its text was all deleted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftWhoseTextWasDeletedIsNotBackWhenTheCommentBoxOpensAgain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).commit();
        answerFirstPageOf21();
        Activity page = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                42L, 43L, 0, "click_category", false), "word 0");
        View write = page.findViewById(R.id.detail_toolbar_write_comment_layout);
        Taps.forgetEarlierTaps();
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        EditText input = (EditText) box.findViewById(R.id.ss_share_text);
        input.setText("Half a thought");
        reopen(box, write);
        assertEquals("Half a thought", input.getText().toString());

        input.setText("");
        reopen(box, write);
        Screens.screenshot(page, "article-30-comment-box-again");
        assertEquals("", input.getText().toString());
    }

    private static void reopen(Dialog box, View write) throws Exception {
        box.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Taps.forgetEarlierTaps();
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The article page's own calls through its bridge: the height of a short article fits the web
     * view to it, so the comments show right under it; a follow of the author is sent; a link that
     * the page opens opens its page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theArticlePagesBridgeFitsItsHeightFollowsAndOpensALink() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).commit();
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "lovely");
        WebView web = findWebView(page.getWindow().getDecorView());
        View comment = find(page.getWindow().getDecorView(), TextView.class, "lovely");
        assertFalse("under the article's page, a screen high", comment.getGlobalVisibleRect(new Rect()));
        // the server's settings are in
        for (int i = 0; i < 50 && !AppData.getInstance().isPlayable(); i++) {
            Screens.idle(100);
        }
        call(web, "webviewContentResize", "{\"height\":120}");
        Screens.screenshot(page, "article-20-fitted");
        assertTrue("the comments show under the short article", comment.getGlobalVisibleRect(new Rect()));

        answer("main.service.example/2/relation/follow", "{\"message\":\"success\",\"data\":{\"user\":{\"is_following\":1}}}");
        call(web, "user_follow_action", "{\"id\":61,\"action\":\"dofollow\"}");
        for (int i = 0; i < 50 && Screens.find(page.getWindow().getDecorView(), "Followed") == null; i++) {
            Screens.idle(100);
        }
        assertEquals("61", server.last("/2/relation/follow/").params().get("user_id"));
        Screens.screenshot(page, "article-21-followed");
        assertNotNull("the page says what was done", Screens.find(page.getWindow().getDecorView(), "Followed"));

        call(web, "open", "{\"type\":\"detail\",\"args\":{\"groupid\":51}}");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("sslocal://detail?groupid=51", link.getDataString());
    }

    /**
     * The author that an article's detail names comes into the title bar once the reader is past
     * the header; a tap on it opens the author's page and is logged; back at the top it goes. An
     * article whose detail names no author shows none.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAuthorShowsInTheTitleBarPastTheHeaderAndOpensTheAuthorsPage() throws Exception {
        answer("api.feed.example/article/content/15/1/42/43/0", "{\"message\":\"success\",\"data\":{\"group_id\":42,"
                + "\"item_id\":43,\"content\":\"<p>The boats came in.</p>\",\"h5_extra\":{\"media\":{\"id\":77,"
                + "\"name\":\"Harbour Gazette\",\"avatar_url\":\"http://images.example/gazette.png\"}}}}");
        answer("main.service.example/video/app/article/full/15/1/51/52/0/0", "{\"message\":\"success\",\"data\":{"
                + "\"group_id\":51,\"item_id\":52,\"title\":\"Storm at sea\",\"content\":\"<p>Waves</p>\"}}");
        answer("log.host.example/service/2/app_log", "{\"message\":\"success\"}");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap avatar = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xFF1565C0);
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        new File(data, "images.example").mkdirs();
        Files.write(new File(data, "images.example/gazette.png").toPath(), png.toByteArray());

        // from the start, the feed's article opens
        Activity main = Screens.startApp("author");
        View item = null;
        for (int i = 0; i < 50 && (item = find(main.getWindow().getDecorView(), TextView.class, TITLE)) == null; i++) {
            Screens.idle(100);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        Taps.tap(item);
        Screens.idle(300);
        Activity page = open(NewDetailActivity.class, Taps.opened(main), "lovely");
        View author = page.findViewById(R.id.pgc_layout);
        assertFalse("at the top the title bar shows no author", author.isShown());

        // the reader drags the article up, past its header to its comments
        View host = find(page.getWindow().getDecorView(), DetailScrollView.class, null);
        drag(host, host.getHeight());
        Screens.idle(500);
        assertTrue(author.isShown());
        assertEquals("Harbour Gazette", ((TextView) page.findViewById(R.id.txt_pgc_name)).getText().toString());
        View avatarView = page.findViewById(R.id.img_pgc_avatar);
        Bitmap shown = Bitmap.createBitmap(avatarView.getWidth(), avatarView.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) != 0xFF1565C0; i++) {
            Screens.idle(100);
            avatarView.draw(new Canvas(shown));
        }
        Screens.screenshot(page, "author-10-past-the-header");
        assertEquals("its avatar shows", 0xFF1565C0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        Taps.tap(author);
        Screens.idle(300);
        Intent opened = Taps.opened(page);
        assertEquals(UgcActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(77L, opened.getLongExtra("bundle_ugc_id", 0));
        assertEquals("article_top_author", opened.getStringExtra("bundle_source"));
        for (int i = 0; i < 100 && !logged("click_titlebar_pgc"); i++) {
            Screens.idle(100);
        }
        assertTrue("the tap is logged", logged("click_titlebar_pgc"));

        // back at the top the author goes
        drag(host, -host.getHeight());
        Screens.idle(500);
        assertFalse(author.isShown());

        // an article that names no author: none past its header
        Activity other = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                51L, 52L, 0, "click_category", false), "lovely");
        host = find(other.getWindow().getDecorView(), DetailScrollView.class, null);
        drag(host, host.getHeight());
        Screens.idle(500);
        Screens.screenshot(other, "author-20-none");
        assertFalse(other.findViewById(R.id.pgc_layout).isShown());
    }

    /** A finger drags the view up by dy (down for a negative dy), and stops before it lifts. */
    private static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** The log host got an event with this label. */
    private boolean logged(String label) throws Exception {
        for (StandInServer.Recorded r : server.requests()) {
            JSONArray events = r.path.startsWith("/service/2/app_log") ? new JSONObject(r.bodyText()).optJSONArray("event") : null;
            for (int i = 0; events != null && i < events.length(); i++) {
                if (label.equals(events.getJSONObject(i).optString("label"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page calls the app through its bridge: the app fetches the page's queue, which holds the call. */
    private static void call(WebView web, String func, String params) throws InterruptedException {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "bytedance://dispatch_message/");
        String queue = "[{\"__msg_type\":\"call\",\"__callback_id\":\"cb\",\"func\":\"" + func + "\",\"params\":"
                + params + ",\"JSSDK\":2}]";
        client.shouldOverrideUrlLoading(web, "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Screens.idle(300);
    }

    /** A tap on the article's second picture: the page's bridge call opens the preview on that picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedPictureOfTheArticleOpensThePreviewOnIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        new File(data, "images.example").mkdirs();
        Files.write(new File(data, "images.example/boats.png").toPath(), png.toByteArray());
        Activity page = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                42L, 43L, 0, "click_category", false), "lovely");
        call(findWebView(page.getWindow().getDecorView()), "gallery",
                "{\"images\":[\"http://images.example/quay.png\",\"http://images.example/boats.png\"],\"index\":1}");
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertNotNull("the preview opens", preview);
        assertEquals(ThumbPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity shown = Screens.start(preview);
        View pager = shown.findViewById(R.id.screenshot_gallery);
        Bitmap seen = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50 && seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2) != 0xFF2E7D32; i++) {
            Screens.idle(100);
            pager.draw(new Canvas(seen));
        }
        Screens.screenshot(shown, "article-40-ThumbPreviewActivity");
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.page_number)).getText().toString());
        assertEquals("the tapped picture shows", 0xFF2E7D32, seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2));
    }

    /**
     * The article's page asks to play a video by its URL: on mobile data the user is asked first,
     * and once allowed the player reads that URL.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoThePageAsksToPlayByUrlPlaysFromThatUrl() throws Exception {
        answer("main.service.example/media/v1.mp4", "not a real video, only bytes to read");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // from the start, whose main screen holds the player, the article opens
        Screens.startApp("play-url");
        for (int i = 0; i < 100 && VideoController.getInstance().getMediaLayout() == null; i++) {
            Screens.idle(100);
        }
        Activity page = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                42L, 43L, 0, "click_category", false), "lovely");
        call(findWebView(page.getWindow().getDecorView()), "playVideo",
                "{\"url\":\"http://main.service.example/media/v1.mp4\",\"frame\":[0,0,320,180]}");
        Screens.screenshot(page, "article-60-play-url-ask");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the device gives the player its surface
        ((MediaViewLayout) VideoController.getInstance().getMediaLayout()).surfaceCreated(new SurfaceView(page).getHolder());
        for (int i = 0; i < 100 && server.last("/media/v1.mp4") == null; i++) {
            Screens.idle(100);
        }
        assertNotNull("the player reads the page's URL", server.last("/media/v1.mp4"));
    }

    /**
     * A mall product link in the article opens in the browser, and, with the mall app on the
     * device, through the mall's own way: its browser, which hands the link to the mall app.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMallProductLinkOpensInTheMallAppWhenItIsInstalled() throws Exception {
        answer("main.service.example/service/settings/v2",
                "{\"message\":\"success\",\"data\":{\"settings\":{\"allow_commodity_jd\":1}}}");
        Intent intent = NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), 42L, 43L, 0,
                "click_category", false);
        Activity page = open(NewDetailActivity.class, intent, "lovely");
        WebView web = findWebView(page.getWindow().getDecorView());
        for (int i = 0; i < 50 && !AppData.getInstance().isAllowCommodityJd(); i++) {
            Screens.idle(100);
        }
        String product = "{\"type\":\"jingdong\",\"url\":\"https://item.mall.example/7.html\"}";
        call(web, "openCommodity", product);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://item.mall.example/7.html", browser.getDataString());

        PackageInfo mall = new PackageInfo();
        mall.packageName = "com.weltetia.app.mall";
        shadowOf(page.getPackageManager()).installPackage(mall);
        call(web, "openCommodity", product);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(JDAdBrowser.class.getName(), started.getComponent().getClassName());
        assertEquals("https://item.mall.example/7.html?se=1", started.getStringExtra("URL_EXTRA"));
        Activity mallBrowser = Robolectric.buildActivity(JDAdBrowser.class, started).setup().get();
        Screens.screenshot(mallBrowser, "article-30-JDAdBrowser");
        assertTrue(find(mallBrowser.getWindow().getDecorView(), ImageView.class, null).getBackground().getIntrinsicWidth() > 0);
        String app = shadowOf(mallBrowser).getNextStartedActivity().getDataString();
        assertTrue(app, app.startsWith("openapp.jdmobile://virtual?params=") && app.contains("item.mall.example"));
    }

    /**
     * Links tapped in the article's text: one of the app's own (sslocal) opens its screen, the browser on
     * its page; a web link loads in place, and then the title bar offers to close all pages, which leaves.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linksTappedInTheArticleOpenTheirScreenOrLoadInPlace() throws Exception {
        Activity page = open(NewDetailActivity.class, NewDetailActivity.buildIntent(RuntimeEnvironment.getApplication(),
                42L, 43L, 0, "click_category", false), "lovely");
        WebView web = findWebView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "sslocal://webview?url=" + Uri.encode("http://main.service.example/help/page/")));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        Screens.screenshot(Screens.start(opened), "article-50-link-BrowserActivity");
        assertEquals("http://main.service.example/help/page/", opened.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(web, "http://main.service.example/help/page/"));
        client.doUpdateVisitedHistory(web, "file:///android_asset/article/", false);
        client.doUpdateVisitedHistory(web, "http://main.service.example/help/page/", false);
        Screens.idle(500);
        Screens.screenshot(page, "article-51-link-in-place");
        Taps.forgetEarlierTaps();
        Taps.tap(page.findViewById(R.id.close_all_webpage));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Starts the page and lets it load until the texts show, or a while has passed. */
    private static Activity open(Class<? extends Activity> type, Intent intent, String... texts) throws Exception {
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 400 && !showsAll(page, texts); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return page;
    }

    private static boolean showsAll(Activity page, String... texts) {
        for (String text : texts) {
            if (!shows(page, text)) {
                return false;
            }
        }
        return true;
    }

    /** The back key, as the window hands it on. */
    private static void back(Activity page) {
        page.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the page shows the text, its list scrolled down as a reader would. */
    private static boolean shows(Activity page, String text) {
        View root = page.getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class, null);
        if (list != null) {
            list.scrollBy(0, -1000000);
        }
        for (int i = 0; i < 30; i++) {
            if (find(root, TextView.class, text) != null) {
                return true;
            }
            if (list == null || !list.canScrollVertically(1)) {
                return false;
            }
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        return false;
    }

    private static WebView findWebView(View root) {
        return find(root, WebView.class, null);
    }

    /** The first shown view of the type (a TextView with the text, if one is given). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
