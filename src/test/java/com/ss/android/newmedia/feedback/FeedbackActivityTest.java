package com.ss.android.newmedia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alvabex.storage.database.DatabaseManager;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.InstanceProvider;
import com.example.standin.StandInServer;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.app.AppSettings;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * The feedback screen brings the user's conversation from the server, keeps it in the database
 * and lists it, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class FeedbackActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "main.service.example/feedback/2/list");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":["
                + "{\"id\":11,\"type\":0,\"content\":\"The video stops\"},"
                + "{\"id\":12,\"type\":1,\"content\":\"Fixed in the next version\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // the app's settings, kept in the app's preferences
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        AppSettings settings = (AppSettings) Proxy.newProxyInstance(AppSettings.class.getClassLoader(),
                new Class[]{AppSettings.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPreferences")) {
                        return prefs;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ServiceManager.register(new InstanceProvider<AppSettings>(settings, AppSettings.class));
    }

    /** The app's own settings service again: the module registry lives for the whole test run. */
    @After
    public void tearDown() {
        server.stop();
        ServiceManager.register(AppData.createSettingsService());
    }

    @Test
    public void conversationIsFetchedStoredAndListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("key_appkey", "videoapp");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        for (int i = 0; i < 100 && activity.adapter.getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, activity.adapter.getCount());
        assertEquals("The video stops", activity.adapter.getItem(0));
        assertEquals("Fixed in the next version", activity.adapter.getItem(1));
        StandInServer.Recorded sent = server.last("/feedback/2/list");
        assertTrue(sent.query, sent.query.contains("app_key=videoapp"));
        assertTrue(sent.query, sent.query.contains("min_id=0"));
        FeedbackItem newest = DatabaseManager.getInstance().queryFirst(activity, new FeedbackItem.Table());
        assertEquals(12, newest.item_id);
    }
}
