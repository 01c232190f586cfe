package com.ss.android.account.v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;


import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Taps;

import com.example.standin.StandInServer;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.params.FragmentParams;
import com.ss.android.account.v2.AccountLoginServiceImpl;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in with a mobile number and an SMS code: the screen refuses an empty or malformed number
 * before anything is sent; a number and a code are posted to the server stand-in and leave the
 * app signed in with the user it returns. The sheet, recreated with the code page on top, goes back
 * to the password page under it. The quick sign-in dialog shows once, however often its screen
 * resumes, and its phone choice opens the sheet, whose result ends the dialog's screen. A sign-in
 * started while the last one's screen is still ending hears its own result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class MobileLoginFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String submit(String mobile) {
        ActivityController<AccountLoginActivity> controller =
                Robolectric.buildActivity(AccountLoginActivity.class).setup();
        AccountLoginActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // with no user signed in the sheet opens on the password page; the code page is a tap away
        activity.findViewById(R.id.tv_login_with_auth_code).performClick();
        ShadowLooper.idleMainLooper();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((EditText) page.findViewById(R.id.edt_mobile_num)).setText(mobile);
        ((EditText) page.findViewById(R.id.edt_auth_code)).setText("1234");
        page.findViewById(R.id.btn_confirm).performClick();
        CharSequence error = ((TextInputLayout) page.findViewById(R.id.edt_mobile_num_layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() {
        String refused = Robolectric.setupActivity(AccountLoginActivity.class)
                .getString(R.string.account_mobile_num_error);
        assertEquals(refused, submit(""));
        assertEquals(refused, submit("12345"));
    }

    @Test
    public void backAfterTheSheetIsRecreatedReturnsToThePasswordPage() {
        ActivityController<AccountLoginActivity> controller =
                Robolectric.buildActivity(AccountLoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // the code page, as the password page's link hands it on (straight to this sheet: the
        // message bus would hand it to the sheets of the tests before as well)
        controller.get().onNextFragmentEvent(new FragmentParams(MobileLoginFragment.newInstance(new Bundle())));
        ShadowLooper.idleMainLooper();
        // turned while the code page is on top
        AccountLoginActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MobileLoginFragment);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue("the password page again: " + page, page instanceof PasswordLoginFragment);
        assertTrue(page.getView().isShown());
    }

    @Test
    public void theQuickSignInDialogShowsOnceThoughItsScreenResumesAgain() throws Exception {
        // the tap guard forgets the taps of the tests before
        Taps.forgetEarlierTaps();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginDialogActivity.class)
                .putExtra("requestCode", 9);
        ActivityController<AccountLoginDialogActivity> controller =
                Robolectric.buildActivity(AccountLoginDialogActivity.class, intent).setup();
        AccountLoginDialogActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // back from the background
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());

        // the phone choice opens the sign-in sheet, whose result ends the screen
        dialog.findViewById(R.id.mobile_login).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), signIn.getComponent().getClassName());
        controller.pause().stop();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        controller.restart().start().resume();
        assertTrue(activity.isFinishing());
        assertEquals("no dialog on the ending screen", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNewSignInHearsItsResultThoughTheLastOnesScreenEndsAfterItStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // the sign-in service, as the app's module registers it
        ServiceManager.register(AccountLoginServiceImpl.provideFactory());
        final List<String> heard = new ArrayList<>();
        AccountLoginAssistActivity.start(app, null, null, null, isLogin -> heard.add("first"));
        ActivityController<AccountLoginAssistActivity> first = Robolectric.buildActivity(
                AccountLoginAssistActivity.class, shadowOf(app).getNextStartedActivityForResult().intent).setup();
        Intent dialog = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        shadowOf(first.get()).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        // the next sign-in starts before the first one's screen is destroyed
        AccountLoginAssistActivity.start(app, null, null, null, isLogin -> heard.add("second"));
        first.pause().stop().destroy();

        ActivityController<AccountLoginAssistActivity> second = Robolectric.buildActivity(
                AccountLoginAssistActivity.class, shadowOf(app).getNextStartedActivityForResult().intent).setup();
        dialog = shadowOf(second.get()).getNextStartedActivityForResult().intent;
        shadowOf(second.get()).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("first", "second"), heard);
    }

    @Test
    public void numberAndCodeSignInWithTheServersUser() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "secure.service.example/user/mobile/quick_login");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"user_id\":77,"
                + "\"name\":\"mobile-user\",\"session_key\":\"s77\",\"mobile\":\"138****8000\","
                + "\"connects\":[{\"platform\":\"mobile\",\"platform_screen_name\":\"138****8000\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(data);
        try {
            AccountManager manager = AccountManager.getInstance();
            manager.clearSession();
            assertEquals(null, submit("13800138000"));

            for (int i = 0; i < 250 && !manager.isLogin(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            StandInServer.Recorded sent = server.last("/user/mobile/quick_login");
            assertEquals("POST", sent.method);
            assertEquals("13800138000", sent.params().get("mobile"));
            assertEquals("1234", sent.params().get("code"));
            assertTrue(manager.isLogin());
            assertEquals(77, manager.getUserId());
            assertEquals("mobile-user", manager.getUserName());
            assertTrue(manager.isPlatformBound("mobile"));
        } finally {
            server.stop();
        }
    }
}
