package com.ss.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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

import org.junit.After;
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
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdShowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void theServedAdShowsOnTheSplashAndSkipGoesToTheMainScreen() throws Exception {
        // A new process: no ad manager of an earlier start (with its context and fetch times).
        Field instance = SplashAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // A device on wifi (where the ad's image is fetched ahead) with its storage mounted.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = tmp.newFolder("data");
        File answer = new File(data, "ads.example/service/16/app_ad");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"splash\":[{\"id\":501,\"display_density\":\"1080x1920\","
                + "\"display_time\":40,\"max_display_time_ms\":40000,\"expire_seconds\":86400,\"skip_btn\":1,\"image_info\":"
                + "{\"uri\":\"splash501\",\"url_list\":[{\"url\":\"http://images.example/splash501.png\"}],\"width\":1080,\"height\":1920}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        File image = new File(data, "images.example/splash501.png");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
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

    /** The next screen of the app that the splash started (the system's screens pass by). */
    private static Intent nextScreen(Activity splash) {
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
