package com.ss.android.article.videp;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the app's users start it: the Application that the manifest names is created, the
 * launcher activity is started, and the screens are driven by clicks on what they show until the
 * main screen shows the first feed. Every server is the stand-in, answering from the data folder
 * src/test/resources/start (DATA/host/path). A PNG of each screen reached goes to target/screens,
 * with the requests that the app sent (requests.txt).
 * It is the README's start command too: mvn -o test -Dtest=AppStartTest
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The first item of the feed in the data folder (main.service.example/video/app/stream/v43). */
    private static final String FIRST_TITLE = "Morning market by the river";

    private static final File SCREENS = new File("target/screens");

    private static StandInServer server;

    private int shots;

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the Application is created, so that what it asks at start reaches the stand-in;
        // what the app sent goes to target/screens/requests.txt.
        SCREENS.mkdirs();
        new File(SCREENS, "requests.txt").delete();
        server = StandInServer.start(new File(AppStartTest.class.getResource("/start").toURI()),
                new File(SCREENS, "requests.txt"));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void startsFromTheSplashToTheMainScreenWithTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's Application", app instanceof ArticleApplication);
        // Android creates the manifest's content providers as the process starts; Robolectric
        // leaves that to the test (the plug-in framework's providers hand it the context).
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        Dialog captured = screenshot(screen, "");

        // A first start asks to confirm the welcome, then whether notices may be shown (and, after
        // an upgrade, for the phone permission).
        String[] answers = {app.getString(R.string.ss_confirm), app.getString(R.string.ss_hint_permission),
                app.getString(R.string.next)};
        Dialog answered = null;
        // The screens under the one shown; a screen that finishes uncovers the one it covered.
        Deque<Activity> covered = new ArrayDeque<>();
        for (int i = 0; i < 50 && !(screen instanceof MainActivity); i++) {
            Dialog dialog = showingDialog(screen);
            if (dialog != null && dialog != answered) {
                if (dialog != captured) {
                    captured = screenshot(screen, "-dialog");
                }
                clickAny(dialog.getWindow().getDecorView(), answers);
                answered = dialog;
            }
            idle(200);
            if (screen.isFinishing() && !covered.isEmpty()) {
                screen = covered.pop();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The system's permission screen: the user allows what the app asks for.
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // All zeros: PERMISSION_GRANTED for each.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            } else if (next != null) {
                covered.push(screen);
                screen = start(next);
                captured = screenshot(screen, "");
            }
        }
        assertTrue("reached the main screen, not " + screen.getClass().getSimpleName(), screen instanceof MainActivity);

        // The first feed comes from the stand-in on a worker thread; wait until the list shows it.
        for (int i = 0; i < 100 && find(screen.getWindow().getDecorView(), FIRST_TITLE) == null; i++) {
            idle(100);
        }
        screenshot(screen, "-feed");
        StandInServer.Recorded asked = server.last("/video/app/stream/v43");
        assertNotNull("the feed was asked for", asked);
        assertEquals("video_new", asked.params().get("category"));
        assertNotNull("the main screen shows the feed", find(screen.getWindow().getDecorView(), FIRST_TITLE));
    }

    private static Activity start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (name.startsWith(".")) {
            name = intent.getComponent().getPackageName() + name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The last dialog that the screen shows, if one is up. */
    private static Dialog showingDialog(Activity screen) {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == screen) {
                showing = dialog;
            }
        }
        return showing;
    }

    /** Clicks the first view that shows one of the texts, as a user would tap it. */
    private static void clickAny(View root, String[] texts) {
        for (String text : texts) {
            View view = find(root, text);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * Draws the screen, with the dialog that it shows over it, into
     * target/screens/NN-ActivityNameSUFFIX.png; returns the dialog drawn, if any.
     */
    private Dialog screenshot(Activity activity, String suffix) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = showingDialog(activity);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(), suffix));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return dialog;
    }
}
