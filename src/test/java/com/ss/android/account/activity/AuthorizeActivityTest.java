package com.ss.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Weibo sign-in through the web authorization: the authorize screen opens the platform's auth page,
 * and the callback that page redirects to (with a session) signs the app in with the user the
 * server stand-in returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class AuthorizeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void weiboWebAuthorizationSignsInWithTheServersUser() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "main.service.example/2/user/info");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"user_id\":9,\"name\":\"weibo-user\","
                + "\"session_key\":\"s9\",\"connects\":[{\"platform\":\"sina_weibo\","
                + "\"platform_screen_name\":\"wb-9\"}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(data);
        try {
            AccountManager manager = AccountManager.getInstance();
            manager.loadSettings(RuntimeEnvironment.getApplication());
            manager.clearSession();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class)
                    .putExtra("platform", "sina_weibo");
            AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, start).setup().get();
            ShadowLooper.idleMainLooper();

            ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
            assertEquals("sina_weibo", auth.intent.getData().getQueryParameter("platform"));

            Intent result = new Intent()
                    .putExtra("platform", "sina_weibo")
                    .putExtra("callback", "snssdk1://account_auth?session_key=s9&new_platform=1");
            shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_OK, result);
            for (int i = 0; i < 250 && !manager.isLogin(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertEquals("GET", server.last("/2/user/info").method);
            assertTrue(manager.isLogin());
            assertEquals(9, manager.getUserId());
            assertTrue(manager.isPlatformBound("sina_weibo"));
            assertEquals("wb-9", PlatformAccount.getByName("sina_weibo").screenName);
        } finally {
            server.stop();
        }
    }
}
