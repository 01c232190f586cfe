/*
 * Entry screen for Weixin callbacks. onCreate builds the API with the account's app name as key
 * and hands the incoming intent to this activity's onReq/onResp. It always finishes at the end of
 * onCreate. Auth responses go to WeixinAuthHelper with a listener that finishes on error.
 */
package com.ss.android.article.base.feature.action.weixin;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.sso.WeixinAuthHelper;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinEntryActivity extends TransitionActivity implements IWXAPIEventHandler {
    WeixinAuthHelper.WeixinAuthListener authCallback = new WeixinAuthCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI wxapi;
        super.onCreate(savedInstanceState);
        String mAppKey = AccountDelegate.getInstance().getAppName();
        // With no app name the intent is not handled, and the screen simply finishes.
        if (StringUtils.isEmpty(mAppKey)) {
            wxapi = null;
        } else {
            wxapi = WXAPIFactory.createWXAPI(this, mAppKey, true);
        }
        if (wxapi != null) {
            wxapi.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 1 responses that are SendAuth.Resp are passed on; other types are left to
        // subclasses.
        if (1 == resp.getType() && (resp instanceof SendAuth.Resp)) {
            WeixinAuthHelper.handleAuthResponse((SendAuth.Resp) resp, this.authCallback);
            finish();
        }
    }
}
