package com.ss.android.article.base.feature.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.link.AppLinkActivity;
import com.ss.android.article.base.feature.message.CommentItemBinderTest;
import com.ss.android.article.base.feature.mine.BaseSettingActivity;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An sslocal link, as the system hands it to the app, opens the screen that its host names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class AdsAppActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
            // the feed kept and its refresh time live for the process: they stay with this test
            FeedCacheManager.getInstance().clear();
            VideoCategoryManager.getInstance().clearRefreshInfo();
        }
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(tmp.getRoot(), "main.service.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The video feed holds one video, group 9101, which a link then opens. */
    private void answerAFeedOfOneVideo() throws Exception {
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}";
        answer("video/app/stream/v43", "{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":9101,\"item_id\":9101,\"group_flags\":65,\"title\":\"Kites on the beach\",\"behot_time\":1700000300,"
                + "\"has_video\":true,\"video_id\":\"v1\",\"video_style\":3,\"large_image_list\":[" + cover
                + "],\"video_detail_info\":{\"video_id\":\"v1\",\"detail_video_large_image\":" + cover + "}}]}");
    }

    /** Starts the app on the answers given and waits for its feed. */
    private void startOnTheFeed(String prefix) throws Exception {
        server = StandInServer.start(tmp.getRoot());
        Activity main = Screens.startApp(prefix);
        for (int i = 0; i < 100 && Screens.find(main.getWindow().getDecorView(), "Kites on the beach") == null; i++) {
            Screens.idle(100);
        }
    }

    /** Starts the app on the answers given, waits for its feed, and follows the video's link: the screen it opens. */
    private Intent followTheVideosLink(String prefix) throws Exception {
        startOnTheFeed(prefix);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://detail?groupid=9101&item_id=9101&group_flags=64"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return shadowOf(Robolectric.buildActivity(AdsAppActivity.class, link).setup().get()).getNextStartedActivity();
    }

    /** The video's page: its information, no comments yet, and its video. */
    private void answerTheVideosPage() throws Exception {
        answer("video/app/article/information/v17", "{\"message\":\"success\",\"data\":{\"comment_count\":0}}");
        answer("2/data/comment_list", "{\"message\":\"success\",\"total_number\":0,\"has_more\":false,\"data\":[]}");
        answer("video/urls", "{\"message\":\"success\",\"data\":{\"video_id\":\"v1\",\"video_duration\":10,"
                + "\"video_list\":{\"video_1\":{\"main_url\":\"http://main.service.example/media/v1.mp4\",\"vwidth\":640,"
                + "\"vheight\":360,\"definition\":\"360p\",\"size\":1000000}}}}");
        answer("media/v1.mp4", "not a real video, only bytes to read");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoLinkOpensItsPageWhichPlaysTheVideo() throws Exception {
        answerAFeedOfOneVideo();
        answerTheVideosPage();
        Intent opened = followTheVideosLink("link");
        assertEquals(NewVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        CommentItemBinderTest.assertPlays(Screens.start(opened), server, "link-NewVideoDetailActivity");
    }

    /** Another app hands the web link on: the screen that the manifest names for it takes it, and opens what it opens. */
    private static Intent openFromOutside(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(AppLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        return Taps.opened(Robolectric.buildActivity(AppLinkActivity.class, link).setup().get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webLinksFromOutsideOpenTheBrowserOnTheirPageAndTheVideosPage() throws Exception {
        answerAFeedOfOneVideo();
        answerTheVideosPage();
        startOnTheFeed("weblink");
        Activity browser = Screens.start(openFromOutside("http://main.service.example/help/page/"));
        Screens.screenshot(browser, "weblink-browser");
        WebView webView = ((BrowserFragment) ((BrowserActivity) browser).getSupportFragmentManager()
                .findFragmentByTag("browser_fragment_tag")).getWebView();
        assertEquals("http://main.service.example/help/page/", shadowOf(webView).getLastLoadedUrl());

        Activity router = Screens.start(openFromOutside("http://m.videoapp.example/m/detail/?scheme="
                + Uri.encode("sslocal://detail?groupid=9101&item_id=9101&group_flags=64")));
        Activity page = Screens.start(shadowOf(router).getNextStartedActivity());
        Screens.screenshot(page, "weblink-detail");
        assertEquals(9101, ((NewVideoDetailActivity) page).getIntent().getLongExtra("group_id", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linkToADeletedVideoSaysSoAndGoesBack() throws Exception {
        answerAFeedOfOneVideo();
        answer("video/app/article/information/v17", "{\"message\":\"success\",\"data\":{\"delete\":1}}");
        Activity page = Screens.start(followTheVideosLink("deleted"));
        for (int i = 0; i < 50 && Screens.find(page.getWindow().getDecorView(), page.getString(R.string.info_article_deleted)) == null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(page, "link-deleted");
        assertNotNull("the page says the video was deleted",
                Screens.find(page.findViewById(R.id.delete_layout), page.getString(R.string.info_article_deleted)));
        Taps.tap(page.findViewById(R.id.delete_layout).findViewById(R.id.back));
        Screens.idle(500);
        assertTrue("back leaves the page", page.isFinishing());
    }

    /** Another app hands the link on under the app's sdk action, the link in open_url: the link's page opens. */
    @Test
    public void linkHandedOnUnderTheSdkActionOpensItsPage() {
        Intent link = new Intent("com.ss.android.sdk." + AdsAppActivity.getSnssdkScheme());
        link.putExtra("open_url", "sslocal://media_account?user_id=42");
        assertEquals(AdsAppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        Intent opened = shadowOf(Robolectric.buildActivity(AdsAppActivity.class, link).setup().get()).getNextStartedActivity();
        assertEquals(UgcActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getLongExtra("bundle_ugc_id", 0));
    }

    @Test
    public void moreLinkOpensTheSettingsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://more"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the system resolves the scheme to the activity that the manifest names for it
        assertEquals(AdsAppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, link).setup().get();

        Intent opened = shadowOf(router).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BaseSettingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(router.isFinishing());
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class, opened).setup().get();
        assertNotNull(settings.findViewById(R.id.setting_mobile_traffic_tip_switcher));
    }
}
