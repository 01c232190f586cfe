package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.example.standin.StandInServer;
import com.ss.android.account.follow.UserActionManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.account.user.PlatformAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The signed-in user against the server stand-in: a Weixin code signs in with the user the server
 * returns, sign-out clears it unless the server refuses, a follow is posted, and an expired
 * platform's offer to authorize it again comes back after the user backed out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private AccountManager manager;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        answer("2/auth/sso_callback", "{\"message\":\"success\",\"data\":{\"user_id\":42,\"name\":\"stand-in\","
                + "\"screen_name\":\"Stand-in\",\"session_key\":\"s42\",\"connects\":[{\"platform\":\"weixin\","
                + "\"platform_screen_name\":\"wx-42\"}]}}");
        answer("2/relation/follow", "{\"message\":\"success\",\"data\":{\"user\":{\"is_following\":1}}}");
        server = StandInServer.start(data);
        activity = Robolectric.setupActivity(Activity.class);
        manager = AccountManager.getInstance();
        manager.loadSettings(RuntimeEnvironment.getApplication());
        manager.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data, "main.service.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void signInWithWeixin() throws Exception {
        manager.authWithSession(activity, "weixin", "wx-code");
        await(() -> manager.isLogin());
    }

    @Test
    public void weixinCodeSignsInWithTheServersUser() throws Exception {
        signInWithWeixin();

        assertTrue(manager.isLogin());
        assertEquals(42, manager.getUserId());
        assertEquals("stand-in", manager.getUserName());
        assertTrue(manager.isPlatformBound("weixin"));
        assertEquals("wx-42", PlatformAccount.getByName("weixin").screenName);
        StandInServer.Recorded sent = server.last("/2/auth/sso_callback");
        assertEquals("weixin", sent.params().get("platform"));
        assertEquals("wx-code", sent.params().get("code"));
    }

    @Test
    public void signOutClearsTheUser() throws Exception {
        answer("2/user/logout", "{\"message\":\"success\"}");
        signInWithWeixin();

        manager.logout();
        await(() -> !manager.isLogin());

        assertFalse(manager.isLogin());
        assertEquals(0, manager.getUserId());
        assertFalse(manager.isPlatformBound("weixin"));
    }

    @Test
    public void refusedSignOutKeepsTheUser() throws Exception {
        answer("2/user/logout", "{\"message\":\"error\",\"data\":{\"error_code\":1037}}");
        signInWithWeixin();

        manager.logout();
        await(() -> server.last("/2/user/logout") != null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertTrue(manager.isLogin());
        assertEquals(42, manager.getUserId());
    }

    @Test
    public void followIsPosted() throws Exception {
        signInWithWeixin();
        FollowAction user = new FollowAction(7);

        assertTrue(UserActionManager.getInstance(activity).follow(user, true, "profile"));
        await(() -> user.isFollowing());

        StandInServer.Recorded sent = server.last("/2/relation/follow");
        assertEquals("POST", sent.method);
        assertEquals("7", sent.params().get("user_id"));
        assertEquals("profile", sent.params().get("source"));
        assertTrue(user.isFollowing());
    }

    @Test
    public void expiredPlatformIsOfferedAgainAfterTheUserBacksOutOfTheOffer() throws Exception {
        // the app's start installs the account screens' dialogs
        AccountInitializer.init(RuntimeEnvironment.getApplication());
        signInWithWeixin();
        manager.handlePlatformExpired("weixin", activity);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.cancel();
        ShadowLooper.idleMainLooper();

        manager.handlePlatformExpired("weixin", activity);
        assertNotSame(offer, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
