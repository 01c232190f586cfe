package com.ss.android.article.base.feature.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.account.AccountInitializer;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.image.ImageNetworkFetcher;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.TestAppContext;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

/**
 * The name change from the account settings page: its name row opens ModifyNameActivity; an
 * empty name keeps OK disabled and nothing is sent; a good name closes the screen and the
 * settings page posts it to the server; the screen stands under its title bar, as the settings rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class ModifyNameActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestAppContext app = (TestAppContext) RuntimeEnvironment.getApplication();
        MediaAppData.sInstance = new AppData(app, "video", "local_test");
        // a user signed in before; the app's start installs the account screens
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("user_name", "old name").commit();
        AccountManager.getInstance().loadSettings(app);
        AccountInitializer.init(app);
        data = tmp.newFolder("data");
        File file = new File(data, "main.service.example/2/user/update");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"message\":\"success\",\"data\":{\"name\":\"newname\"}}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // the image pipeline as the application sets it up: the page shows the avatar
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient()))
                .build();
        ImageUtils.configureExecutors(config);
        Fresco.initialize(app, config);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        server.stop();
        AccountManager.getInstance().clearSession();
        MediaAppData.sInstance = null;
    }

    /** The name screen that the settings page's name row opens. */
    private static ModifyNameActivity openNameScreen() {
        AccountActivity2 settings = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        settings.findViewById(R.id.account_user_name).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyNameActivity.class, next).setup().get();
    }

    @Test
    public void emptyNameIsRefusedAndGoodNameIsPosted() throws Exception {
        ModifyNameActivity activity = openNameScreen();

        activity.editText.setText("");
        assertFalse(activity.rightTextView.isEnabled());
        activity.rightTextView.performClick();
        assertFalse(activity.isFinishing());

        // a nickname goes through the app's name filters, which keep no spaces
        activity.editText.setText("newname");
        assertTrue(activity.rightTextView.isEnabled());
        activity.rightTextView.performClick();
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 250 && server.last("/2/user/update") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        StandInServer.Recorded sent = server.last("/2/user/update");
        assertNotNull(sent);
        assertEquals("newname", sent.params().get("name"));
        int updates = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.startsWith("/2/user/update")) {
                updates++;
            }
        }
        assertEquals(1, updates);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTitleBarStandsOnTopWithTheFieldAndCounterUnderIt() throws Exception {
        ModifyNameActivity activity = openNameScreen();
        ShadowLooper.idleMainLooper();
        Screens.screenshot(activity, "account-modify-name");
        int[] bar = new int[2];
        int[] field = new int[2];
        int[] count = new int[2];
        activity.titleBar.getLocationInWindow(bar);
        activity.editText.getLocationInWindow(field);
        activity.findViewById(R.id.count).getLocationInWindow(count);
        assertTrue("the title bar on top", bar[1] + activity.titleBar.getHeight() <= field[1]);
        assertTrue("the counter under the field", field[1] + activity.editText.getHeight() <= count[1]);
        assertEquals("the field inset as the settings rows", (int) (16 * activity.getResources().getDisplayMetrics().density), field[0]);
    }
}
