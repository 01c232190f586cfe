package com.ss.android.account.v2.view;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import android.content.Context;

import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sign-in with a mobile number and an SMS code: the screen refuses an empty or malformed number
 * before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileLoginFragmentTest.App.class)
public class MobileLoginFragmentTest {

    /** The screens reach the application through AppContext, as under the app's own one. */
    public static class App extends AppContext {
        @Override public Context getContext() { return this; }
        @Override public String getAppName() { return "videp"; }
        @Override public String getChannel() { return "test"; }
        @Override public int getAppId() { return 0; }
        @Override public int getVersionCode() { return 1; }
        @Override public int getUpdateVersionCode() { return 1; }
        @Override public String getPackageVersionName() { return "1.0"; }
        @Override public String getDeviceId2() { return ""; }
    }

    private String submit(String mobile) {
        ActivityController<AccountLoginActivity> controller =
                Robolectric.buildActivity(AccountLoginActivity.class).setup();
        AccountLoginActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edt_mobile_num)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edt_auth_code)).setText("1234");
        activity.findViewById(R.id.btn_confirm).performClick();
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.edt_mobile_num_layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() {
        String refused = Robolectric.setupActivity(AccountLoginActivity.class)
                .getString(R.string.account_mobile_num_error);
        assertEquals(refused, submit(""));
        assertEquals(refused, submit("12345"));
    }
}
