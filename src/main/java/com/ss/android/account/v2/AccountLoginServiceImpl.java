/*
 * Implements the login service by building Android intents that target AccountLoginActivity,
 * AuthorizeActivity or AccountLoginDialogActivity. The dialog calls all funnel into
 * openLoginDialog: startLogin without params passes register true, and the interface's
 * showLoginDialog passes false. openLoginDialog and startLoginForResult share one launch rule, so
 * a result comes back only for a request code of 0 or more from an Activity context.
 */
package com.ss.android.account.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.DelegatingProvider;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.account.v2.view.AccountLoginDialogActivity;
import com.ss.android.common.app.AppSettings;

public class AccountLoginServiceImpl implements AccountLoginService{

    public static Provider<AccountLoginService> provideFactory() {
        // Wraps a fresh factory, whose create builds a new implementation per call, in the
        // container's delegating provider.
        return new DelegatingProvider<>(new AccountLoginServiceFactory());
    }

    @Override
    public boolean isLoggedIn() {
        return ServiceManager.get(AppSettings.class).isLoggedIn();
    }

    @Override
    public Intent getLoginIntent(Context context, String platform) {
        // A null platform becomes the empty string so the string switch cannot throw, and it then
        // falls to the default login screen.
        if (platform == null) {

            platform = "";
        }
        Intent intent;
        switch (platform) {
            // These three platform keys open AuthorizeActivity and pass the same key on as the
            // platform extra.
            case "weixin":
            case "sina_weibo":
            case "qzone_sns":
                intent = new Intent(context, AuthorizeActivity.class);
                intent.putExtra("platform", platform);
                break;
            // mobile and any unknown key, including the empty string made from null, open
            // AccountLoginActivity in LOGIN mode.
            case "mobile":
            default:
                intent = new Intent(context, AccountLoginActivity.class);
                intent.putExtra("extra_account_type", AccountLoginActivity.AccountAction.LOGIN);
        }
        return intent;
    }

    @Override
    public Intent getRegisterIntent(Context context) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("extra_account_type", AccountLoginActivity.AccountAction.REGISTER);
        return intent;
    }

    @Override
    public void startLogin(Context context) {
        // Opens the dialog, not the login screen, with no params and request code -1, so it is
        // always started as a new task with no result.
        showLoginDialogDefault(context, null);
    }

    public void showLoginDialogDefault(Context context, Bundle params) {
        showLoginDialogForResult(context, params, -1);
    }

    public void showLoginDialogForResult(Context context, Bundle params, int requestCode) {
        openLoginDialog(context, AccountLoginDialog.Source.OTHERS, AccountLoginDialog.Position.OTHERS, params, requestCode, true);
    }

    @Override
    public void showLoginDialog(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position pos, Bundle params, int requestCode) {
        openLoginDialog(context, source, pos, params, requestCode, false);
    }

    private void openLoginDialog(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position pos, Bundle params, int requestCode, boolean register) {
        Intent intent = new Intent(context, AccountLoginDialogActivity.class);
        if (params != null){
            intent.putExtras(params);
        }
        // These extras are put after the caller's params, so any same-named keys in params are
        // overwritten.
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("register", register);
        intent.putExtra("source", source);
        intent.putExtra("position", pos);
        // A result is only possible from an Activity context with a request code of 0 or more; for
        // example code 5 from an Application context falls to startActivity and no result is
        // delivered.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity
            // passing a negative code gets the flag too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startLogin(Context context, Bundle params) {
        // Unlike startLogin(Context), this opens AccountLoginActivity directly, with code -1 so no
        // result is requested.
        startLoginForResult(context, params, -1);
    }

    public void startLoginForResult(Context context, Bundle params, int requestCode) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        if (params != null){
            intent.putExtras(params);
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
