package com.ss.android.article.base.feature.feed.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.common.applog.AppLog;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The main screen's feed shows a served app ad (cell type 10) with its title and its download
 * button; a tap on the button queues the app's download in the app's download manager, which
 * fetches it from the stand-in with progress notices, puts the file on disk and shows a
 * completion notice, and the button follows it to the end, where a tap installs the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppAdDownloadTest {
    private static final String APK = "http://cdn.example/apps/tower.apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    /** The shown ad button under the view, or null. */
    private static AdButtonLayout shownButton(View view) {
        if (view instanceof AdButtonLayout && view.isShown()) {
            return (AdButtonLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdButtonLayout found = shownButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A data folder whose feed serves one app ad, for the app at APK. */
    private File appAdFeed() throws Exception {
        File data = tmp.newFolder("data");
        File feed = new File(data, "main.service.example/video/app/stream/v43");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":10,"
                + "\"behot_time\":1765700100,\"cursor\":1765700100,\"id\":9001,\"type\":\"app\",\"display_type\":2,"
                + "\"title\":\"Tower Builder\",\"app_name\":\"Tower Builder\",\"package\":\"com.example.tower\","
                + "\"download_url\":\"" + APK + "\",\"log_extra\":\"{\\\"rit\\\":1}\",\"image_info\":{\"uri\":\"t1\","
                + "\"url_list\":[{\"url\":\"http://images.example/tower.jpg\"}],\"width\":640,\"height\":360}}]}").getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void theAdsButtonDownloadsItsApp() throws Exception {
        File data = appAdFeed();
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 3);
        File served = new File(data, "cdn.example/apps/tower.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        server = StandInServer.start(data);

        Activity main = Screens.startApp("app-ad");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 50 && (shownButton(root) == null || server.last("/tower.jpg") == null); i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "app-ad-98-feed");
        assertNotNull("the ad's title shows", Screens.find(root, "Tower Builder"));
        AdButtonLayout button = shownButton(root);
        assertNotNull("the ad's download button shows", button);
        assertNotNull("it offers the download", Screens.find(root, main.getString(R.string.feed_appad_download)));
        assertNull("and no call button", Screens.find(root, main.getString(R.string.call_now)));
        assertNotNull("its picture is fetched", server.last("/tower.jpg"));

        Application app = RuntimeEnvironment.getApplication();
        button.performClick();
        DownloadInfo queued = DownloadManager.getInstance(app).queryDownloadInfo(APK);
        assertNotNull("the tap queued the download", queued);
        final List<Integer> notices = new ArrayList<>();
        DownloadController.getInstance(app).addListener(queued.id, new DownloadConfig() {
            @Override
            public void onDownloadUpdate(DownloadInfo info, int type, long totalBytes, long currentBytes, long extra) {
                notices.add(type);
            }
        });
        for (int i = 0; i < 100 && !notices.contains(3); i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "app-ad-99-downloaded");

        assertEquals("running, then done", Integer.valueOf(1), notices.get(0));
        assertEquals(Integer.valueOf(3), notices.get(notices.size() - 1));
        DownloadInfo done = DownloadManager.getInstance(app).getInfo(queued.id);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done.status);
        assertArrayEquals(apk, Files.readAllBytes(new File(done.fileName).toPath()));
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Tower Builder", shadowOf(notice).getContentTitle());
        assertFalse("the completion notice", (notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        TextView label = button.findViewById(R.id.btn_ad_tv);
        assertEquals(app.getString(R.string.feed_appad_action_complete), label.getText().toString());
        assertTrue(Screens.find(root, app.getString(R.string.feed_appad_action_complete)) != null);

        // a tap on Install hands the file to the system's installer
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens that the start opened
        }
        button.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apkUri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(done.fileName));
        assertEquals(apkUri, install.getData());

        // bound again, as the feed rebinds its cells, the button looks its download up: Install, and a tap installs
        View list = button;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).getAdapter().notifyDataSetChanged();
        ThreadPoolExecutor lookups = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3 || (i < 50 && lookups.getActiveCount() + lookups.getQueue().size() > 0); i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "app-ad-99-bound-again");
        button = shownButton(root);
        assertEquals(app.getString(R.string.feed_appad_action_complete),
                ((TextView) button.findViewById(R.id.btn_ad_tv)).getText().toString());
        button.performClick();
        assertEquals(apkUri, shadowOf(app).getNextStartedActivity().getData());

        // told that the app is installed, the button logs it with the ad's log extra
        List<JSONObject> events = new ArrayList<>();
        AppLog.setAppLogListener(events::add);
        Field listener = AdButtonLayout.class.getDeclaredField("downloadListener");
        listener.setAccessible(true);
        done.status = 32;
        ((DownloadConfig) listener.get(button)).onDownloadProgress(done, 3, done.totalBytes, done.currentBytes, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppLog.setAppLogListener(null);
        JSONObject installed = null;
        for (JSONObject event : events) {
            installed = "install_finish".equals(event.optString("label")) ? event : installed;
        }
        assertNotNull("the install is logged", installed);
        assertEquals("{\"rit\":1}", installed.getJSONObject("params").getString("log_extra"));
    }

    /** With the app's own download manager off, the ad's button still shows and offers the download. */
    @Test
    public void withoutTheInsideDownloadManagerTheAdsButtonOffersTheDownload() throws Exception {
        File data = appAdFeed();
        server = StandInServer.start(data);
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit()
                .putInt("allow_inside_download_manager", 0).commit();

        Activity main = Screens.startApp("app-ad-off");
        View root = main.getWindow().getDecorView();
        String download = main.getString(R.string.feed_appad_download);
        for (int i = 0; i < 50 && Screens.find(root, download) == null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "app-ad-off-98-feed");
        assertFalse(MediaAppData.getInstance().isAllowInsideDownloadManager());
        assertNotNull("the ad's download button shows", shownButton(root));
        assertNotNull("it offers the download", Screens.find(root, download));
    }

    /**
     * A served web ad (an article cell with an ad id) shows its title, label and button; the button opens its
     * page and logs its click with the ad's id.
     */
    @Test
    public void theWebAdsButtonOpensItsPage() throws Exception {
        File data = tmp.newFolder("data");
        String image = "{\"uri\":\"k1\",\"url_list\":[{\"url\":\"http://images.example/kayak.jpg\"}],\"width\":640,\"height\":360}";
        File feed = new File(data, "main.service.example/video/app/stream/v43");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"behot_time\":1765700200,\"group_id\":9102,\"item_id\":9102,\"ad_id\":9002,\"title\":\"Sea Kayaks\","
                + "\"article_url\":\"http://main.service.example/landing/kayak\",\"middle_image\":" + image + "}]}")
                .getBytes(StandardCharsets.UTF_8));
        File log = new File(data, "log.host.example/service/2/app_log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);

        Activity main = Screens.startApp("web-ad");
        View root = main.getWindow().getDecorView();
        String details = main.getString(R.string.ad_label_detail);
        for (int i = 0; i < 50 && Screens.find(root, details) == null; i++) {
            Screens.idle(100);
        }
        Screens.screenshot(main, "web-ad-98-feed");
        assertNotNull("the ad's title shows", Screens.find(root, "Sea Kayaks"));
        assertNotNull("the ad's label shows", Screens.find(root, main.getString(R.string.ad_label)));
        View button = Screens.find(root, details);
        assertNotNull("its button offers its page", button);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start started
        }
        Taps.tap(button);
        Screens.idle(300);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://main.service.example/landing/kayak", page.getDataString());
        for (int i = 0; i < 100 && !loggedClick(9002); i++) {
            Screens.idle(100);
        }
        assertTrue("the click is logged with the ad's id", loggedClick(9002));
    }

    /** The log host got the ad button's click with this ad id. */
    private boolean loggedClick(long adId) throws Exception {
        for (StandInServer.Recorded r : server.requests()) {
            JSONArray events = r.path.startsWith("/service/2/app_log")
                    ? new JSONObject(r.bodyText()).optJSONArray("event") : null;
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if ("embeded_ad".equals(event.optString("tag")) && "click".equals(event.optString("label"))
                        && event.optLong("value") == adId) {
                    return true;
                }
            }
        }
        return false;
    }
}
