package com.ss.android.account.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A Weixin sign-in request goes to the Weixin stand-in; its answer comes back through the entry
 * intent, and the sign-in screen hears the code it was granted, or a failure when the user
 * cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeixinAuthHelperTest {

    /** The sign-in screen: it hears the outcome through WeixinAuthCallback. */
    public static class SignInActivity extends Activity implements WeixinAuthHelper.WeixinAuthCallback {
        Boolean success;
        String code;

        @Override
        public void onResult(boolean result, String code) {
            this.success = result;
            this.code = code;
        }
    }

    /** What the app's entry activity does with Weixin's answer. */
    static class EntryHandler implements IWXAPIEventHandler, WeixinAuthHelper.WeixinAuthListener {
        int errorCode = Integer.MIN_VALUE;

        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            WeixinAuthHelper.handleAuthResponse((SendAuth.Resp) resp, this);
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
        }

        @Override
        public void onSuccess(String code) {
            errorCode = 0;
        }
    }

    @After
    public void resetStandIn() {
        WXAPIFactory.authCode = null;
    }

    private SignInActivity signIn(String grantedCode, EntryHandler entry) {
        WXAPIFactory.authCode = grantedCode;
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).create().get();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "wx-app-id", true);
        api.registerApp("wx-app-id");
        assertTrue(WeixinAuthHelper.sendAuthRequest(activity, api, "snsapi_userinfo", "wx_state"));
        Intent answer = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(api.handleIntent(answer, entry));
        return activity;
    }

    @Test
    public void grantedCodeReachesTheSignInScreen() {
        EntryHandler entry = new EntryHandler();
        SignInActivity activity = signIn("code-42", entry);

        assertEquals(0, entry.errorCode);
        assertTrue(activity.success);
        assertEquals("code-42", activity.code);
    }

    @Test
    public void cancelledSignInReportsFailure() {
        EntryHandler entry = new EntryHandler();
        SignInActivity activity = signIn(null, entry);

        assertEquals(BaseResp.ERR_USER_CANCEL, entry.errorCode);
        assertFalse(activity.success);
    }
}
