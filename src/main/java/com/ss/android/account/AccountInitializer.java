package com.ss.android.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.webkit.WebView;

import com.bytedance.article.common.util.TtUtils;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.session.AccountSession;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.article.base.feature.user.account.AccountSettingFragment;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppUtil;
import com.ss.android.theme.DialogHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The app's side of the account module: the screens, dialogs and error codes AccountDelegate asks
 * for. init installs it when the main process starts.
 */
public class AccountInitializer implements AccountCallbacks {

    /** The number the user last signed in or got a code with; forms start from it. */
    private String lastMobile;

    public static void init(Context context) {
        AccountDelegate.getInstance().setDelegate(new AccountInitializer());
    }

    @Override
    public Intent getLoginIntent(Context context) {
        return new Intent(context, AccountLoginActivity.class);
    }

    /**
     * The error code for a failed request: 12 no connection, 14 timeout, 15 network error, 21 SSL,
     * 18 anything else.
     */
    @Override
    public int handleError(Context context, Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return 14;
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return 12;
        }
        if (throwable instanceof SSLException) {
            return 21;
        }
        if (throwable instanceof IOException) {
            return 15;
        }
        return 18;
    }

    @Override
    public ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void showMessage(String mobile) {
        lastMobile = mobile;
    }

    @Override
    public void onLoginResult(boolean isSucc, int loginWay) {
    }

    @Override
    public SSAlertDialog.Builder createDialog(Context context) {
        return DialogHelper.createAlertDialogBuilder(context);
    }

    @Override
    public Intent getAccountIntent(Context context, boolean showFindPswd, boolean showQQLogin) {
        return new Intent(context, AccountActivity2.class);
    }

    @Override
    public Uri buildUri(Context context, String path) {
        return MediaAppUtil.getImageUriFromPath(context, path);
    }

    @Override
    public String getUriPath(Context context, Uri uri) {
        return TtUtils.getPathFromUri(context, uri);
    }

    @Override
    public String getAppName() {
        return AccountSession.getAccountKey();
    }

    @Override
    public InputFilter[] getInputFilters() {
        return BaseAppData.createInputFilters();
    }

    @Override
    public void loadWebPage(String url, WebView webView) {
        webView.loadUrl(url);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Fragment getFragment() {
        return new AccountSettingFragment();
    }

    @Override
    public String getSourceName() {
        return lastMobile;
    }
}
