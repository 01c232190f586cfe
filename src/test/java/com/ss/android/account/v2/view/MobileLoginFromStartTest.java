package com.ss.android.account.v2.view;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.bytedance.retrofit2.Retrofit;
import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.newmedia.MediaAppData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.Random;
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
 * posts the number and code, or the number and password, over https (secure.service.example) from
 * the mine tab's phone button, or, through Find password, the code and a new password to the reset;
 * where the server wants a picture code, the dialog shows the picture and asks for a new one.
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLoginFromStartTest {

    private static StandInServer server;
    /** The https host's data in the stand-in, where each test puts the answer to its sign-in. */
    private static Path data;
    private Activity main;
    /** The code page of the sign-in screen. */
    private View page;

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
        // the stand-in's certificate names the hosts that its data holds as it starts
        data = Files.createDirectories(copy.resolve("secure.service.example"));
        server = StandInServer.start(copy.toFile());
    }

    private static void answer(String path, String json) throws IOException {
        Path answer = data.resolve(path.substring(1));
        Files.createDirectories(answer.getParent());
        Files.write(answer, json.getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().clearSession();
        MediaAppData.sInstance = null;
    }

    /** The app from the start, the mine tab's phone button tapped: the sign-in screen. */
    private Activity openSignIn() throws Exception {
        // The network layer keeps one client per trust store. A thread of an earlier test's app may
        // have made it while this class set the trust store up, or Robolectric its providers, and it
        // then lacks the stand-in's certificate; a new process makes it at the app's first request.
        Field client = Retrofit.class.getDeclaredField("baseClient");
        client.setAccessible(true);
        synchronized (Retrofit.class) {
            client.set(null, null);
        }
        main = Screens.startApp("signin");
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
        return login;
    }

    /**
     * The sign-in screen's code page, the number and the code typed: the sign-in screen, its
     * confirm button not yet tapped.
     */
    private Activity typeNumberAndCode() throws Exception {
        Activity login = openSignIn();
        // with no user signed in the sheet opens on the password page; the code page is a tap away
        login.findViewById(R.id.tv_login_with_auth_code).performClick();
        idle(500);
        page = ((AccountLoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((EditText) page.findViewById(R.id.edt_mobile_num)).setText("13900139000");
        ((EditText) page.findViewById(R.id.edt_auth_code)).setText("4321");
        // the hints move up over the typed text as they do on a device
        idle(300);
        return login;
    }

    @Test
    public void signsInByMobileNumberOverHttps() throws Exception {
        answer("/user/mobile/quick_login", "{\"message\":\"success\",\"data\":{\"user_id\":78,\"name\":\"start-user\","
                + "\"session_key\":\"s78\",\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"139****9000\"}]}}");
        Activity login = typeNumberAndCode();
        Screens.screenshot(login, "signin-mobile");
        page.findViewById(R.id.btn_confirm).performClick();

        AccountManager manager = AccountManager.getInstance();
        for (int i = 0; i < 100 && !manager.isLogin(); i++) {
            idle(100);
        }
        StandInServer.Recorded sent = server.last("/user/mobile/quick_login");
        assertNotNull("the sign-in reached the stand-in over https", sent);
        assertEquals("13900139000", sent.params().get("mobile"));
        assertEquals("4321", sent.params().get("code"));
        assertTrue(manager.isLogin());
        for (int i = 0; i < 50 && find(main.getWindow().getDecorView(), "start-user") == null; i++) {
            idle(100);
        }
        Screens.screenshot(main, "signin-mine");
        assertNotNull("the mine tab shows the user", find(main.getWindow().getDecorView(), "start-user"));
    }

    @Test
    public void signsInByPasswordOnThePageThatTheCodePageGoesBackTo() throws Exception {
        answer("/user/mobile/login/v2", "{\"message\":\"success\",\"data\":{\"user_id\":80,\"name\":\"password-user\","
                + "\"session_key\":\"s80\",\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"139****9000\"}]}}");
        Activity login = openSignIn();
        View sheet = login.getWindow().getDecorView();
        Taps.tap(find(sheet, login.getString(R.string.material_account_free_password_login)));
        idle(500);
        // the code page's password link goes back to the password page, the sheet stays
        Taps.tap(find(sheet, login.getString(R.string.account_password_login)));
        idle(500);
        assertFalse(login.isFinishing());
        page = ((AccountLoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((EditText) page.findViewById(R.id.edt_mobile_num)).setText("13900139000");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret12");
        idle(300);
        Screens.screenshot(login, "signin-password");
        Taps.tap(page.findViewById(R.id.btn_confirm));
        for (int i = 0; i < 100 && !AccountManager.getInstance().isLogin(); i++) {
            idle(100);
        }
        assertEquals("secret12", server.last("/user/mobile/login/v2").params().get("password"));
        assertTrue(AccountManager.getInstance().isLogin());
    }

    @Test
    public void findPasswordResetsThePasswordWithTheCodeAndSignsIn() throws Exception {
        answer("/user/mobile/send_code/v2", "{\"message\":\"success\",\"data\":{\"retry_time\":60}}");
        answer("/user/mobile/reset_password", "{\"message\":\"success\",\"data\":{\"user_id\":81,\"name\":\"reset-user\","
                + "\"session_key\":\"s81\",\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"139****9000\"}]}}");
        Activity login = openSignIn();
        page = ((AccountLoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((EditText) page.findViewById(R.id.edt_mobile_num)).setText("13900139000");
        Taps.tap(page.findViewById(R.id.tv_retrieve_password));
        idle(500);
        // the number's page sends the code, the next page takes the code and the new password
        Taps.tap(((AccountLoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.content).getView()
                .findViewById(R.id.btn_confirm));
        for (int i = 0; i < 100 && page.findViewById(R.id.edt_auth_code) == null; i++) {
            idle(100);
            page = ((AccountLoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        }
        ((EditText) page.findViewById(R.id.edt_auth_code)).setText("5678");
        ((EditText) page.findViewById(R.id.edt_password)).setText("newpass1");
        idle(300);
        Screens.screenshot(login, "signin-find-password");
        Taps.tap(page.findViewById(R.id.btn_confirm));
        for (int i = 0; i < 100 && !AccountManager.getInstance().isLogin(); i++) {
            idle(100);
        }
        StandInServer.Recorded reset = server.last("/user/mobile/reset_password/");
        assertNotNull("the new password is posted to the reset", reset);
        assertEquals("5678", reset.params().get("code"));
        assertEquals("newpass1", reset.params().get("password"));
        assertEquals("reset-user", AccountManager.getInstance().getUserName());
    }

    @Test
    public void pictureCodeDialogSaysWhatToTypeAndChangePictureAsksForANewOne() throws Exception {
        // the server wants the picture code in the number's sign-in, and gives a new picture on request
        answer("/user/mobile/quick_login", "{\"message\":\"error\",\"data\":{\"error_code\":1101,"
                + "\"verify_ticket\":\"" + picture("x7k2") + "\",\"verify_type\":24}}");
        answer("/user/refresh_captcha", "{\"message\":\"success\",\"data\":{\"captcha\":\"" + picture("m3p9") + "\"}}");
        Activity login = typeNumberAndCode();
        page.findViewById(R.id.btn_confirm).performClick();
        // the loading dialog first, then the picture code's
        Dialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.captcha_edit) == null); i++) {
            idle(100);
            dialog = Screens.showingDialog(login);
        }
        Screens.screenshot(login, "signin-captcha");
        View window = dialog.getWindow().getDecorView();
        assertNotNull("it says what to type", find(window, login.getString(R.string.input_captcha_prompt)));
        assertEquals(login.getString(R.string.captcha_hint),
                ((EditText) window.findViewById(R.id.captcha_edit)).getHint().toString());
        View change = find(window, login.getString(R.string.change_captcha));
        assertTrue("a finger's height", change.getHeight() >= 48 * login.getResources().getDisplayMetrics().density);

        Taps.tap(change);
        for (int i = 0; i < 100 && server.last("/user/refresh_captcha") == null; i++) {
            idle(100);
        }
        assertNotNull("a new picture is asked for", server.last("/user/refresh_captcha"));
        assertEquals("24", server.last("/user/refresh_captcha").params().get("scenario"));
        idle(300);
        Screens.screenshot(login, "signin-captcha-changed");
    }

    @Test
    public void signsInAfterAPictureCodeOfSomeKilobytes() throws Exception {
        // the number's code is sent once the picture code, a picture of some KB, is typed
        String big = picture("h5t3", 3000);
        assertTrue(big.length() > 8192);
        answer("/user/mobile/send_code/v2", "{\"message\":\"error\",\"data\":{\"error_code\":1101,"
                + "\"verify_ticket\":\"" + big + "\",\"verify_type\":24}}");
        Activity login = typeNumberAndCode();
        Taps.tap(page.findViewById(R.id.material_tv_send_auth_code));
        Dialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.captcha_edit) == null); i++) {
            idle(100);
            dialog = Screens.showingDialog(login);
        }
        Screens.screenshot(login, "signin-big-captcha");
        assertTrue("the picture shows", dialog.findViewById(R.id.captcha).getHeight() > 0);

        answer("/user/mobile/send_code/v2", "{\"message\":\"success\",\"data\":{\"retry_time\":60}}");
        answer("/user/mobile/quick_login", "{\"message\":\"success\",\"data\":{\"user_id\":79,\"name\":\"big-user\","
                + "\"session_key\":\"s79\",\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"139****9000\"}]}}");
        ((EditText) dialog.findViewById(R.id.captcha_edit)).setText("h5t3");
        ((SSAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            idle(100);
        }
        assertEquals("h5t3", server.last("/user/mobile/send_code").params().get("captcha"));
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && !AccountManager.getInstance().isLogin(); i++) {
            idle(100);
        }
        assertTrue(AccountManager.getInstance().isLogin());
        for (int i = 0; i < 50 && find(main.getWindow().getDecorView(), "big-user") == null; i++) {
            idle(100);
        }
        Screens.screenshot(main, "signin-big-mine");
        assertNotNull("the mine tab shows the user", find(main.getWindow().getDecorView(), "big-user"));
    }

    /** A picture code as the server sends it: a PNG of the text, in Base64. */
    public static String picture(String text) {
        return picture(text, 0);
    }

    /** The same over the given number of coloured dots, as pictures that a machine can't read are. */
    static String picture(String text, int dots) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Random random = new Random(dots);
        for (int i = 0; i < dots; i++) {
            paint.setColor(random.nextInt() | Color.BLACK);
            canvas.drawPoint(random.nextInt(120), random.nextInt(48), paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(text, 16, 36, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
