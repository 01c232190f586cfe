package com.ss.android.article.base.feature.detail2;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.detail2.ad.card.AdDownloadListener;
import com.ss.android.article.base.feature.detail2.adbinding.AppAdViewHolder;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video detail page over the main screen: a feed item's click opens it in place, back closes
 * it, and the feed under it shows again. The stand-in serves a feed of one video, whose info
 * answer carries an app ad: the page shows it in its card, whose button downloads the app and,
 * on the page opened again, installs the downloaded file without fetching it again. An ad
 * with a video plays it in its card, over its cover and clear of its download button. The
 * page's like favourites the video; its two likes, in the header and in the bottom bar, agree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailPageTest {

    private static final String FIRST_TITLE = "Harbour lights at night";
    private static final String APK = "http://cdn.example/apps/orchard.apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // One video item; group flag 0x40 marks a video, which the main screen opens in its page.
        String cover = "{\"uri\":\"c1\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        File data = tmp.newFolder("data");
        File stream = new File(data, "main.service.example/video/app/stream/v43");
        stream.getParentFile().mkdirs();
        Files.write(stream.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":4001,\"item_id\":4001,\"group_flags\":65,\"title\":\"" + FIRST_TITLE + "\","
                + "\"behot_time\":1700000300,\"cursor\":1700000300,\"has_video\":true,\"video_id\":\"v1\","
                + "\"video_style\":3,\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v1\","
                + "\"detail_video_large_image\":" + cover + "}}]}").getBytes(StandardCharsets.UTF_8));
        File info = new File(data, "main.service.example/video/app/article/information/v17");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), ("{\"message\":\"success\",\"data\":{\"ordered_info\":[{\"name\":\"ad\",\"data\":{\"app\":{\"id\":9001,\"type\":\"app\","
                + "\"display_subtype\":2,\"app_name\":\"Orchard Keeper\",\"description\":\"Grow apples all year\","
                + "\"package\":\"com.example.orchard\",\"download_url\":\"" + APK + "\",\"label\":\"Ad\",\"image_info\":"
                + cover.replace("c.jpg", "orchard.jpg") + "}}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(data, "cdn.example/apps/orchard.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[300000]);
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    /** Starts the app and opens the feed's video in its page. */
    private static Activity openPage(String prefix) throws Exception {
        Activity activity = Screens.startApp(prefix);
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, FIRST_TITLE) == null; i++) {
            idle(100);
        }
        View item = find(root, FIRST_TITLE);
        assertNotNull("the main screen shows the feed", item);
        View content = root.findViewById(R.id.detail_content_container);
        assertEquals(View.GONE, content.getVisibility());

        // A tap on the title lands on the item that holds it.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle(1000);
        assertEquals("the detail page shows", View.VISIBLE, content.getVisibility());
        return activity;
    }

    @Test
    public void feedItemOpensThePageWithItsAdAndBackClosesIt() throws Exception {
        Activity activity = openPage("video-page");
        View root = activity.getWindow().getDecorView();
        View content = root.findViewById(R.id.detail_content_container);
        for (int i = 0; i < 50 && (find(root, "Orchard Keeper") == null || server.last("/orchard.jpg") == null); i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-page-10-ad");
        assertNotNull("the served ad shows its app", find(root, "Orchard Keeper"));
        assertNotNull("and its words", find(root, "Grow apples all year"));
        assertNotNull("and its picture is fetched", server.last("/orchard.jpg"));
        // the card hears of a download as the download manager keeps it: running at 0 % and half-way,
        // then paused, when its button offers what a tap does, as the feed's ad button does
        View button = find(root, activity.getString(R.string.download_now));
        View card = button;
        while (!(card instanceof AdDownloadListener)) {
            card = (View) card.getParent();
        }
        root.findViewById(R.id.bottom_recycler_view).scrollBy(0, 200);
        idle(300);
        DownloadInfo row = new DownloadInfo();
        row.status = DownloadManager.STATUS_RUNNING;
        row.totalBytes = 300000;
        ((AdDownloadListener) card).onStatusChanged(row);
        Screens.screenshot(activity, "video-page-10-ad-0");
        row.downloadedBytes = 150000;
        ((AdDownloadListener) card).onStatusChanged(row);
        Screens.screenshot(activity, "video-page-10-ad-half");
        row.status = DownloadManager.STATUS_PAUSED;
        ((AdDownloadListener) card).onStatusChanged(row);
        Screens.screenshot(activity, "video-page-10-ad-paused");
        assertEquals(activity.getString(R.string.feed_appad_resume), ((TextView) button).getText().toString());
        root.findViewById(R.id.bottom_recycler_view).scrollBy(0, -200);
        idle(300);
        button.performClick();
        assertNotNull("its button queued the app's download",
                DownloadManager.getInstance(RuntimeEnvironment.getApplication()).queryDownloadInfo(APK));
        String install = activity.getString(R.string.install_now);
        for (int i = 0; i < 50 && find(root, install) == null; i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-page-11-downloaded");
        assertNotNull("the button follows the download to its end", find(root, install));

        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertEquals("the page's content leaves the feed", View.GONE, content.getVisibility());
        assertNotNull("the feed shows again", find(root, FIRST_TITLE));

        // the page opened again offers the finished download, and a tap installs it without fetching it again
        View item = find(root, FIRST_TITLE);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        for (int i = 0; i < 50 && find(root, install) == null; i++) {
            idle(100);
        }
        root.findViewById(R.id.bottom_recycler_view).scrollBy(0, 200);
        idle(300);
        Screens.screenshot(activity, "video-page-15-reopened");
        int fetches = server.requests().size();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start started
        }
        Taps.tap(find(root, install));
        idle(300);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Install now opens the installer", installer);
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(DownloadManager.getInstance(activity).queryDownloadInfo(APK).fileName)), installer.getData());
        for (StandInServer.Recorded r : server.requests().subList(fetches, server.requests().size())) {
            assertTrue("nothing is fetched again", !r.path.endsWith(".apk"));
        }
    }

    /**
     * A tap on the header's like, then on the bottom bar's: after each both show what was sent,
     * and the second sends the opposite of the first.
     */
    @Test
    public void bothLikesShowWhatATapOnEitherSent() throws Exception {
        Activity activity = openPage("video-likes");
        View root = activity.getWindow().getDecorView();
        LikeButton top = null;
        for (int i = 0; i < 50 && (top == null || !top.isShown()); i++) {
            idle(100);
            top = (LikeButton) root.findViewById(R.id.new_action_like);
        }
        LikeButton bottom = (LikeButton) root.findViewById(R.id.detail_toolbar_like_btn);
        Taps.tap(top);
        for (int i = 0; i < 50 && server.last("/2/data/item_action/v2/") == null; i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-likes-1-top");
        assertEquals("repin", server.last("/2/data/item_action/v2/").params().get("action"));
        assertEquals("4001", server.last("/2/data/item_action/v2/").params().get("group_id"));
        assertTrue("both show it liked", top.isLiked() && bottom.isLiked());
        Taps.tap(bottom);
        for (int i = 0; i < 50 && "repin".equals(server.last("/2/data/item_action/v2/").params().get("action")); i++) {
            idle(100);
        }
        Screens.screenshot(activity, "video-likes-2-bottom");
        assertEquals("unrepin", server.last("/2/data/item_action/v2/").params().get("action"));
        assertFalse("both show it unliked", top.isLiked() || bottom.isLiked());
    }

    /** A share from the page's share sheet to Weixin reaches the server as the item's share action. */
    @Test
    public void weixinShareFromTheSheetReachesTheServer() throws Exception {
        Activity activity = openPage("video-share");
        View root = activity.getWindow().getDecorView();
        // the header with the share shows once the video's info has come
        View share = null;
        for (int i = 0; i < 50 && (share == null || !share.isShown()); i++) {
            idle(100);
            share = root.findViewById(R.id.new_view_share_layout);
        }
        Taps.tap(share);
        idle(300);
        Dialog sheet = Screens.showingDialog(activity);
        Screens.screenshot(activity, "video-share-10-sheet");
        Taps.tap(find(sheet.getWindow().getDecorView(), activity.getString(R.string.action_weixin_share)));
        for (int i = 0; i < 50 && server.last("/2/data/item_action/") == null; i++) {
            idle(100);
        }
        assertEquals("share_weixin", server.last("/2/data/item_action/").params().get("action"));
        assertEquals("4001", server.last("/2/data/item_action/").params().get("group_id"));
    }

    /** An ad with a video plays it in its card, clear of the card's download button. */
    @Test
    public void videoAdPlaysInsideItsCard() throws Exception {
        String apk = "http://cdn.example/apps/orchard-video.apk";
        File data = new File(tmp.getRoot(), "data");
        Files.write(new File(data, "main.service.example/video/app/article/information/v17").toPath(), ("{\"message\":\"success\","
                + "\"data\":{\"ordered_info\":[{\"name\":\"ad\",\"data\":{\"app\":{\"id\":9002,\"type\":\"app\","
                + "\"app_name\":\"Orchard Keeper\",\"package\":\"com.example.orchard\",\"download_url\":\"" + apk + "\","
                + "\"label\":\"Ad\",\"title\":\"Apples all year\",\"video_info\":{\"video_id\":\"ad1\",\"width\":640,"
                + "\"height\":360,\"video_duration\":15,\"cover_url\":\"http://images.example/ad1.jpg\"}}}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        File media = new File(data, "main.service.example/media/ad1.mp4");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[1000]);
        Files.write(new File(data, "main.service.example/video/urls").toPath(), ("{\"message\":\"success\",\"data\":{"
                + "\"video_id\":\"ad1\",\"video_duration\":15,\"video_list\":{\"video_1\":{\"main_url\":"
                + "\"http://main.service.example/media/ad1.mp4\",\"vwidth\":640,\"vheight\":360,\"definition\":\"360p\","
                + "\"size\":1000}}}}").getBytes(StandardCharsets.UTF_8));
        Activity activity = openPage("video-page-ad-video");
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(root, "Apples all year") == null; i++) {
            idle(100);
        }
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        View list = root.findViewById(R.id.bottom_recycler_view);
        list.scrollBy(0, 140);
        idle(300);
        View cover = root.findViewById(R.id.ad_video_cover);
        ViewGroup card = (ViewGroup) cover.getParent().getParent();
        Screens.screenshot(activity, "video-page-12-ad-video");

        // a tap on the cover plays the ad's video in the card, once the device gives it a surface
        Taps.tap(cover);
        idle(500);
        View player = card.getChildAt(card.getChildCount() - 1);
        TextureView surface = (TextureView) player.findViewById(R.id.texture_video);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        for (int i = 0; i < 50 && server.last("/media/ad1.mp4") == null; i++) {
            idle(100);
        }
        idle(500);
        Screens.screenshot(activity, "video-page-13-ad-video-playing");
        assertNotNull("the ad's video plays", server.last("/media/ad1.mp4"));
        assertTrue("the card's player lies over its cover, within the card", player.getTop() == cover.getTop()
                && player.getRight() <= card.getWidth() && player.getBottom() <= root.findViewById(R.id.ad_download_area).getTop());
        list.scrollBy(0, 60);
        idle(300);
        Screens.screenshot(activity, "video-page-14-ad-video-download");
        Taps.tap(root.findViewById(R.id.ad_tv_download));
        DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 30 && downloads.queryDownloadInfo(apk) == null; i++) {
            idle(100);
        }
        assertNotNull("a finger on its button queues the app's download", downloads.queryDownloadInfo(apk));
    }

    /** A card's download holder without an ad, but with the card listening, ignores a tap on start or pause. */
    @Test
    public void holderWithoutAnAdIgnoresStartAndPause() {
        AppAdViewHolder holder = new AppAdViewHolder(RuntimeEnvironment.getApplication(), null);
        holder.setListener(new AdDownloadListener() {
            @Override
            public void onProgressChanged(DownloadInfo info, int status, long totalBytes, long downloadedBytes) {
            }

            @Override
            public void onStatusChanged(DownloadInfo info) {
            }
        });
        holder.startDownload();
        holder.pauseDownload();
    }
}
