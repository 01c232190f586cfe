package com.ss.android.article.base.feature.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.account.AccountInitializer;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.activity.mobile.MobileActivity;
import com.ss.android.account.customview.dialog.AuthCodeInputDialog;
import com.ss.android.account.customview.dialog.MobileNumInputDialog;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.account.v2.view.MobileLoginFromStartTest;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.dialog.SSAlertDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * The account settings page against the server stand-in: its sign-out button, once confirmed,
 * tells the server and clears the session; its mobile row opens the bind flow, which sends the
 * code, keeps the code dialog open (over the number dialog) until the code is checked and then
 * posts the number with the typed code, or, where the server wants a picture code first, shows
 * the server's picture (a bind that wants one is posted again with the typed picture code), and a
 * bound number's opens the change-number screen under its title bar, which sends the code to the
 * new number and changes it (either way the row then shows the server's number); the password row, confirmed, sends a code to the bound number and opens the
 * new-password page, which posts it; the description row's screen posts the new description, which
 * the page shows; a bound platform's switch, turned off and confirmed, unbinds it, and an unbound
 * one's, turned on, opens its authorization.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class AccountSettingFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private AccountManager manager;
    private ActivityController<AccountActivity2> controller;

    @Before
    public void setUp() throws Exception {
        TestAppContext app = (TestAppContext) RuntimeEnvironment.getApplication();
        MediaAppData.sInstance = new AppData(app, "video", "local_test");
        // a user signed in before, with no mobile bound; the app's start installs the account screens
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("user_name", "someone").commit();
        manager = AccountManager.getInstance();
        manager.loadSettings(app);
        AccountInitializer.init(app);
        data = tmp.newFolder("data");
        answer("main.service.example/2/user/logout", "{\"message\":\"success\"}");
        answer("secure.service.example/user/mobile/send_code/v2", "{\"message\":\"success\",\"data\":{}}");
        answer("secure.service.example/user/mobile/bind_mobile/v2", "{\"message\":\"success\",\"data\":{}}");
        answer("main.service.example/2/auth/unbind", "{\"message\":\"success\"}");
        answer("secure.service.example/user/mobile/change_mobile", "{\"message\":\"success\",\"data\":{}}");
        server = StandInServer.start(data);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient()))
                .build();
        ImageUtils.configureExecutors(config);
        Fresco.initialize(app, config);
    }

    @After
    public void tearDown() {
        // the page leaves the message bus, so a later test's name event doesn't reach it
        controller.pause().stop().destroy();
        Fresco.shutDown();
        server.stop();
        manager.clearSession();
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void answerUserWithMobile(String mobile) throws Exception {
        answer("main.service.example/2/user/info", "{\"message\":\"success\",\"data\":{\"user_id\":5,"
                + "\"name\":\"someone\",\"session_key\":\"s5\",\"mobile\":\"" + mobile + "\",\"connects\":[]}}");
    }

    /** The settings page asked for the user, and its mobile row shows the number the server gave. */
    private void showsTheServersNumber(AccountActivity2 settings, String mobile, String screen) throws Exception {
        TextView number = settings.findViewById(R.id.account_mobile_num_text);
        await(() -> mobile.equals(number.getText().toString()));
        Screens.screenshot(settings, screen);
        assertNotNull("the user is asked for", server.last("/2/user/info"));
        assertEquals(mobile, number.getText().toString());
    }

    private AccountActivity2 open() {
        controller = Robolectric.buildActivity(AccountActivity2.class).setup();
        return controller.get();
    }

    @Test
    public void confirmedSignOutTellsTheServerAndClearsTheSession() throws Exception {
        AccountActivity2 settings = open();
        // the word that the user taps is the button
        assertSame(settings.findViewById(R.id.logout),
                Screens.find(settings.getWindow().getDecorView(), settings.getString(R.string.ss_logout_confirm)));
        settings.findViewById(R.id.logout).performClick();
        SSAlertDialog confirm = (SSAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(manager.isLogin());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !manager.isLogin());

        assertNotNull(server.last("/2/user/logout/"));
        assertFalse(manager.isLogin());
        assertEquals(0, manager.getUserId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mobileRowBindsTheNumberWithTheTypedCode() throws Exception {
        answerUserWithMobile("138****8000");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_mobile_num).performClick();
        MobileNumInputDialog numberDialog = (MobileNumInputDialog) ShadowDialog.getLatestDialog();
        numberDialog.setInputText("13800138000");
        ShadowLooper.idleMainLooper();
        Screens.screenshot(settings, "bind-mobile-number-dialog");
        numberDialog.findViewById(R.id.btn_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AuthCodeInputDialog);

        assertEquals("13800138000", server.last("/user/mobile/send_code/v2/").params().get("mobile"));
        AuthCodeInputDialog codeDialog = (AuthCodeInputDialog) ShadowDialog.getLatestDialog();
        // The code is sent again (its resend link); both dialogs wait for the code.
        codeDialog.findViewById(R.id.tv_send_auth_code).performClick();
        await(() -> server.requests().stream().filter(r -> r.path.startsWith("/user/mobile/send_code/v2/")).count() == 2);
        Screens.screenshot(settings, "bind-mobile-code-dialog");
        assertTrue(codeDialog.isShowing());
        assertTrue(numberDialog.isShowing());
        codeDialog.setInputText("1234");
        codeDialog.findViewById(R.id.btn_positive).performClick();
        await(() -> !codeDialog.isShowing());

        StandInServer.Recorded bind = server.last("/user/mobile/bind_mobile/v2/");
        assertNotNull(bind);
        assertEquals("13800138000", bind.params().get("mobile"));
        assertEquals("1234", bind.params().get("code"));
        assertFalse(numberDialog.isShowing());
        showsTheServersNumber(settings, "138****8000", "bind-mobile-bound");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void numberThatWantsAPictureCodeShowsThePicture() throws Exception {
        answer("secure.service.example/user/mobile/send_code/v2", "{\"message\":\"error\",\"data\":{\"error_code\":1101,"
                + "\"captcha_url\":\"" + MobileLoginFromStartTest.picture("b4q8") + "\",\"captcha_key\":8}}");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_mobile_num).performClick();
        MobileNumInputDialog numberDialog = (MobileNumInputDialog) ShadowDialog.getLatestDialog();
        numberDialog.setInputText("13800138000");
        numberDialog.findViewById(R.id.btn_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.captcha) != null);
        Screens.screenshot(settings, "bind-mobile-captcha-dialog");
        assertTrue("the server's picture shows", ShadowDialog.getLatestDialog().findViewById(R.id.captcha).getHeight() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindThatWantsAPictureCodeIsPostedAgainWithTheTypedPictureCode() throws Exception {
        answerUserWithMobile("138****8000");
        answer("secure.service.example/user/mobile/bind_mobile/v2", "{\"message\":\"error\",\"data\":{\"error_code\":1101,"
                + "\"captcha_url\":\"" + MobileLoginFromStartTest.picture("b4q8") + "\",\"captcha_key\":8}}");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_mobile_num).performClick();
        MobileNumInputDialog numberDialog = (MobileNumInputDialog) ShadowDialog.getLatestDialog();
        numberDialog.setInputText("13800138000");
        numberDialog.findViewById(R.id.btn_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AuthCodeInputDialog);
        AuthCodeInputDialog codeDialog = (AuthCodeInputDialog) ShadowDialog.getLatestDialog();
        codeDialog.setInputText("1234");
        codeDialog.findViewById(R.id.btn_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.captcha_edit) != null);
        Screens.screenshot(settings, "bind-mobile-bind-captcha");

        answer("secure.service.example/user/mobile/bind_mobile/v2", "{\"message\":\"success\",\"data\":{}}");
        SSAlertDialog captcha = (SSAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.captcha_edit)).setText("b4q8");
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !codeDialog.isShowing());

        StandInServer.Recorded bind = server.last("/user/mobile/bind_mobile/v2/");
        assertEquals("b4q8", bind.params().get("captcha"));
        assertEquals("13800138000", bind.params().get("mobile"));
        assertEquals("1234", bind.params().get("code"));
        assertEquals("no second code is sent", 1,
                server.requests().stream().filter(r -> r.path.startsWith("/user/mobile/send_code/v2/")).count());
        assertFalse(numberDialog.isShowing());
        showsTheServersNumber(settings, "138****8000", "bind-mobile-bound-after-captcha");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boundMobileRowChangesTheNumberOnAScreenUnderItsTitleBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("bound_mobile", true).putString("screen_name_mobile", "138****8000").commit();
        manager.loadSettings(app);
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_mobile_num).performClick();
        Intent toChange = shadowOf(settings).getNextStartedActivityForResult().intent;
        MobileActivity change = Robolectric.buildActivity(MobileActivity.class, toChange).setup().get();
        ShadowLooper.idleMainLooper();
        Screens.screenshot(change, "account-change-number");
        assertEquals(change.getString(R.string.change_mobile_num_title), change.getTitleView().getText().toString());
        int[] bar = new int[2];
        int[] number = new int[2];
        change.titleBar.getLocationInWindow(bar);
        change.findViewById(R.id.mobile_input1).getLocationInWindow(number);
        assertTrue("the title bar on top", bar[1] + change.titleBar.getHeight() <= number[1]);
        assertEquals("the new number's field says what it takes", change.getString(R.string.mobile_input_new_hint),
                String.valueOf(((EditText) change.findViewById(R.id.mobile_input2)).getHint()));

        // the old number, then the new one: the code goes to the new number, which is then changed
        ((EditText) change.findViewById(R.id.mobile_input1)).setText("13800138000");
        ((EditText) change.findViewById(R.id.mobile_input2)).setText("13900139000");
        change.findViewById(R.id.next_btn).performClick();
        await(() -> change.findViewById(R.id.code_input) != null);
        ShadowLooper.idleMainLooper();
        Screens.screenshot(change, "account-change-number-code");
        assertEquals("13900139000", server.last("/user/mobile/send_code/v2/").params().get("mobile"));
        ((EditText) change.findViewById(R.id.code_input)).setText("1234");
        change.findViewById(R.id.next_btn).performClick();
        await(change::isFinishing);
        assertEquals("13900139000", server.last("/user/mobile/change_mobile/").params().get("mobile"));
        assertTrue(change.isFinishing());
        // back on the page, which asks for the user as it stands now
        answerUserWithMobile("139****9000");
        shadowOf(settings).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        showsTheServersNumber(settings, "139****9000", "account-change-number-changed");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeNumberThatWantsAPictureCodeSendsTheCodeAgainWithTheTypedPictureCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("bound_mobile", true).putString("screen_name_mobile", "138****8000").commit();
        manager.loadSettings(app);
        answer("secure.service.example/user/mobile/send_code/v2", "{\"message\":\"error\",\"data\":{\"error_code\":1101,"
                + "\"captcha\":\"" + MobileLoginFromStartTest.picture("b4q8") + "\"}}");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_mobile_num).performClick();
        MobileActivity change = Robolectric.buildActivity(MobileActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) change.findViewById(R.id.mobile_input1)).setText("13800138000");
        ((EditText) change.findViewById(R.id.mobile_input2)).setText("13900139000");
        change.findViewById(R.id.next_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.captcha_edit) != null);
        Screens.screenshot(change, "account-change-number-captcha");
        answer("secure.service.example/user/mobile/send_code/v2", "{\"message\":\"success\",\"data\":{}}");
        SSAlertDialog captcha = (SSAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.captcha_edit)).setText("b4q8");
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> change.findViewById(R.id.code_input) != null);
        assertEquals("b4q8", server.last("/user/mobile/send_code/v2/").params().get("captcha"));
        assertNotNull("the code page opens", change.findViewById(R.id.code_input));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changePasswordSendsACodeToTheBoundNumberAndPostsTheNewPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("bound_mobile", true).putString("screen_name_mobile", "138****8000").commit();
        manager.loadSettings(app);
        answer("secure.service.example/user/mobile/reset_password", "{\"message\":\"success\",\"data\":{}}");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_pwd_change).performClick();
        ShadowLooper.idleMainLooper();
        Screens.screenshot(settings, "account-change-password-confirm");
        ((SSAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);

        assertEquals("13", server.last("/user/mobile/send_code/v2/").params().get("type"));
        Activity page = Screens.start(shadowOf(settings).getNextStartedActivity());
        assertTrue(page instanceof AccountLoginActivity);
        Screens.screenshot(page, "account-change-password-page");
        assertNull("not headed as the sign-in", Screens.find(page.getWindow().getDecorView(), page.getString(R.string.login_title)));
        ((EditText) page.findViewById(R.id.edt_auth_code)).setText("1234");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret99");
        page.findViewById(R.id.btn_confirm).performClick();
        await(() -> server.last("/user/mobile/reset_password/") != null);
        assertEquals("secret99", server.last("/user/mobile/reset_password/").params().get("password"));
    }

    @Test
    public void descriptionRowPostsTheNewDescriptionAndShowsIt() throws Exception {
        answer("main.service.example/2/user/update", "{\"message\":\"success\",\"data\":{\"description\":\"likes films\"}}");
        AccountActivity2 settings = open();
        settings.findViewById(R.id.account_user_desc).performClick();
        ModifyNameActivity edit = Robolectric.buildActivity(ModifyNameActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        edit.editText.setText("likes films");
        edit.rightTextView.performClick();
        TextView desc = settings.findViewById(R.id.account_desc_text);
        await(() -> "likes films".equals(desc.getText().toString()));

        assertEquals("likes films", server.last("/2/user/update/").params().get("description"));
        assertEquals("likes films", desc.getText().toString());
    }

    @Test
    public void switchesUnbindABoundPlatformAndAuthorizeAnUnboundOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("bound_weixin", true).putString("screen_name_weixin", "wx-5")
                .putBoolean("bound_mobile", true).putString("screen_name_mobile", "138****8000").commit();
        manager.loadSettings(app);
        AccountActivity2 settings = open();
        ViewGroup rows = settings.findViewById(R.id.ss_accounts_container);
        // the rows follow the screen's platforms: Weixin, QQ, Weibo
        CompoundButton weixin = rows.getChildAt(0).findViewById(R.id.material_preference_switcher);
        CompoundButton weibo = rows.getChildAt(2).findViewById(R.id.material_preference_switcher);
        assertTrue(weixin.isChecked());

        weibo.setChecked(true);
        Intent authorize = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        assertEquals("sina_weibo", authorize.getStringExtra("platform"));
        assertFalse(weibo.isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());

        weixin.setChecked(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((SSAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !manager.isPlatformBound("weixin"));

        assertEquals("weixin", server.last("/2/auth/unbind/").params().get("platform"));
        assertFalse(weixin.isChecked());
        assertFalse(manager.isPlatformBound("weixin"));
    }
}
