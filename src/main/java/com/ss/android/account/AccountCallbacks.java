/*
 * Declares the hooks the account module needs from its host app: login and account intents,
 * dialogs and progress dialogs, error handling, messages, URI conversion, input filters, web page
 * loading and login-result reporting. AccountDelegate implements it by forwarding each call to an
 * implementation the host supplies.
 */
package com.ss.android.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.webkit.WebView;

import com.ss.android.common.dialog.SSAlertDialog;

public interface AccountCallbacks
{
    Intent getLoginIntent(Context context);

    /**
     * Returns an int for the handled error, and the meaning of that value is left to the
     * implementing class.
     */
    int handleError(Context context, Throwable throwable);

    ProgressDialog createProgressDialog(Activity activity);

    void showMessage(String msg);

    void onLoginResult(boolean isSucc, int loginWay);

    SSAlertDialog.Builder createDialog(Context context);

    Intent getAccountIntent(Context context, boolean showFindPswd, boolean showQQLogin);

    Uri buildUri(Context context,String path);

    String getUriPath(Context context,Uri uri);

    String getAppName();

    InputFilter[] getInputFilters();

    void loadWebPage(String url, WebView webView);

    boolean isEnabled();

    Fragment getFragment();

    String getSourceName();


}
