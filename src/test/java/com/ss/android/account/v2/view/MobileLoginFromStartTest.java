package com.ss.android.account.v2.view;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bytedance.retrofit2.Retrofit;
import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sign-in by mobile number in a run set up as the start command sets it up: the stand-in starts
 * before Robolectric puts its Conscrypt provider first, and the app, started from the launcher,
 * posts the number and code over https (secure.service.example) from the mine tab's phone button.
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLoginFromStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // As in a run of its own, like the start command's: the stand-in starts before Robolectric
        // puts Conscrypt first (earlier tests in this JVM left it first).
        Security.removeProvider("Conscrypt");
        // The start's data, and the answer to the sign-in
        Path start = Paths.get("stubs/data/start");
        Path copy = Files.createTempDirectory("signin");
        try (Stream<Path> files = Files.walk(start)) {
            for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(f, copy.resolve(start.relativize(f).toString()));
            }
        }
        Path answer = copy.resolve("secure.service.example/user/mobile/quick_login");
        Files.createDirectories(answer.getParent());
        Files.write(answer, ("{\"message\":\"success\",\"data\":{\"user_id\":78,\"name\":\"start-user\","
                + "\"session_key\":\"s78\",\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"139****9000\"}]}}").getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(copy.toFile());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().clearSession();
        MediaAppData.sInstance = null;
    }

    @Test
    public void signsInByMobileNumberOverHttps() throws Exception {
        // The network layer keeps one client per trust store. A thread of an earlier test's app may
        // have made it while this class set the trust store up, or Robolectric its providers, and it
        // then lacks the stand-in's certificate; a new process makes it at the app's first request.
        Field client = Retrofit.class.getDeclaredField("baseClient");
        client.setAccessible(true);
        synchronized (Retrofit.class) {
            client.set(null, null);
        }
        Activity main = Screens.startApp("signin");
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle(500);
        main.findViewById(R.id.login_iphone_layout).performClick();
        idle(200);
        Activity login = Screens.start(shadowOf(main).getNextStartedActivity());
        assertTrue(login instanceof AccountLoginActivity);
        ((EditText) login.findViewById(R.id.edt_mobile_num)).setText("13900139000");
        ((EditText) login.findViewById(R.id.edt_auth_code)).setText("4321");
        // the hints move up over the typed text as they do on a device
        idle(300);
        Screens.screenshot(login, "signin-mobile");
        login.findViewById(R.id.btn_confirm).performClick();

        AccountManager2 manager = AccountManager2.getInstance();
        for (int i = 0; i < 100 && !manager.isLogin(); i++) {
            idle(100);
        }
        StandInServer.Recorded sent = server.last("/user/mobile/quick_login");
        assertNotNull("the sign-in reached the stand-in over https", sent);
        assertEquals("13900139000", sent.params().get("mobile"));
        assertEquals("4321", sent.params().get("code"));
        assertTrue(manager.isLogin());
        idle(500);
        Screens.screenshot(main, "signin-mine");
        assertNotNull("the mine tab shows the user", find(main.getWindow().getDecorView(), "start-user"));
    }
}
