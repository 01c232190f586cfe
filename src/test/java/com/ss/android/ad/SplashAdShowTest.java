package com.ss.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app fetches the served splash ad and its image at its start; the splash then shows the ad
 * (at this start when they came in before its splash ended, else at the next) with its skip
 * button, the ad holds the splash for its display time, and a tap on skip goes on to the main
 * screen. A later start asks for the list again with what the last ones kept (each ad's show checks
 * and fetched images), and the served list replaces the kept one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdShowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Before
    public void setUp() throws Exception {
        // A device on wifi (where the ad's image is fetched ahead) with its storage mounted.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        data = tmp.newFolder("data");
    }

    @Test
    public void theServedAdShowsOnTheSplashAndSkipGoesToTheMainScreen() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        serveAd(501, 0, 0xFF2E7D32);
        server = StandInServer.start(data);

        Activity splash = Screens.startApp("splash-ad");
        if (splash instanceof MainActivity) {
            // The ad came in after this start's splash had ended: it shows at the next start.
            // the image is kept once its download, on a background thread, has ended
            for (int i = 0; i < 50 && !SplashAdManager.getInstance(app).hasSplashAd(false); i++) {
                Screens.idle(100);
            }
            while (shadowOf(splash).getNextStartedActivity() != null) {
                // what the first start started
            }
            splash = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
        Screens.screenshot(splash, "splash-ad-98-ad");

        assertNotNull("the ad was asked for", server.last("/service/16/app_ad"));
        assertTrue("and kept for the next start", app.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE)
                .getString("splash_str", "").contains("501"));
        assertTrue("the ad's skip button shows", splash.findViewById(R.id.ad_ignore).isShown());
        ImageView shown = splash.findViewById(R.id.splash_view);
        assertEquals(0xFF2E7D32, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
        assertNull("the ad holds the splash", nextScreen(splash));

        assertNotNull(Screens.find(splash.findViewById(R.id.ad_ignore), app.getString(R.string.splash_ad_ignore)));
        splash.findViewById(R.id.ad_ignore).performClick();
        Screens.idle(100);
        Intent next = nextScreen(splash);
        assertNotNull("skip goes on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screens.screenshot(Screens.start(next), "splash-ad-99-main");
        // a tap on an ad with an app link opens that link in the app's link screen
        AdUtils.openSchema(splash, "sslocal://detail?groupid=9001", null, null);
        assertEquals(AdsAppActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aLaterStartReportsTheKeptAdsAndTheServedOneReplacesThem() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
        // an ad served a day ahead of its show: its image is fetched and kept, it shows at no start here
        serveAd(501, 86400, 0xFF2E7D32);
        server = StandInServer.start(data);
        Screens.startApp("splash-ads");
        for (int i = 0; i < 50 && !prefs.getString("preload_ids", "").contains("501"); i++) {
            Screens.idle(100);
        }
        assertEquals("[501]", prefs.getString("preload_ids", ""));
        // started again while its process lives (no new ask within two minutes), the splash weighs the kept ad
        Screens.screenshot(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())),
                "splash-ads-97-warm-start");

        // the next start, in a new process, asks for the list with what was kept, and is served another ad
        serveAd(502, 0, 0xFF1565C0);
        laterStart(app, "splash-ads-98-next-start");
        for (int i = 0; i < 50 && !prefs.getString("preload_ids", "").contains("502"); i++) {
            Screens.idle(100);
        }
        StandInServer.Recorded asked = server.last("/service/16/app_ad");
        assertEquals("the next start asks with the ids of the kept images", "[501]", asked.params().get("preload_list"));
        JSONObject log = new JSONArray(asked.params().get("last_log_list")).getJSONObject(0);
        assertEquals(501, log.getLong("id"));
        assertEquals("weighed as not yet due", 1, log.getJSONArray("history").getJSONObject(0).getInt("status"));
        assertFalse("the served list replaces the kept one", prefs.getString("splash_str", "").contains("501"));

        // and a later start shows the newly served ad
        Activity later = laterStart(app, "splash-ads-99-new-ad");
        ImageView shown = later.findViewById(R.id.splash_view);
        assertEquals(0xFF1565C0, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** A new process: no ad manager of an earlier start (with its context and fetch times). */
    private static void newProcess() throws Exception {
        Field instance = SplashAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A later start, in a new process, whose Application's start loads the ad manager from the kept prefs. */
    private static Activity laterStart(Application app, String name) throws Exception {
        newProcess();
        SplashAdManager.getInstance(app).init();
        Activity splash = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.screenshot(splash, name);
        return splash;
    }

    /** app_ad answers with one splash ad, shown from displayAfter seconds after it came, its image all one colour. */
    private void serveAd(long id, long displayAfter, int color) throws Exception {
        File answer = new File(data, "ads.example/service/16/app_ad");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"splash\":[{\"id\":" + id + ",\"display_density\":\"1080x1920\","
                + "\"display_after\":" + displayAfter + ",\"display_time\":40,\"max_display_time_ms\":40000,\"expire_seconds\":86400,\"skip_btn\":1,\"image_info\":"
                + "{\"uri\":\"splash" + id + "\",\"url_list\":[{\"url\":\"http://images.example/splash" + id + ".png\"}],\"width\":1080,\"height\":1920}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        File image = new File(data, "images.example/splash" + id + ".png");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The next screen of the app that the splash started (the system's screens pass by). */
    private static Intent nextScreen(Activity splash) {
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
