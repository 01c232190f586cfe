/*
 * Process-wide forwarder for AccountCallbacks. Callers use getInstance(), and each call goes to
 * whatever implementation was last given to setDelegate. Until a delegate is set, or after it is
 * set to null, each method either does nothing or returns a neutral value (null, 0, false or an
 * empty filter array), so callers must handle those results.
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

public class AccountDelegate implements AccountCallbacks
{
    /**
     * Null until setDelegate is called, and each method checks it before forwarding.
     */
    private AccountCallbacks delegate;
    /**
     * Created eagerly when the class is initialized, so getInstance never returns null.
     */
    private static AccountDelegate instance = new AccountDelegate();

    public static AccountDelegate getInstance()
    {
        return instance;
    }

    /**
     * Replaces any previous delegate, and passing null brings back the fallback behaviour of every
     * method.
     */
    public void setDelegate(AccountCallbacks delegate)
    {
        this.delegate = delegate;
    }


    @Override
    public Intent getLoginIntent(Context context)
    {
        return delegate != null ? delegate.getLoginIntent(context) : null;
    }

    @Override
    public int handleError(Context context, Throwable t)
    {
        // Without a delegate this returns 0, so callers cannot tell an unhandled error from one
        // the delegate mapped to 0.
        return delegate != null ? delegate.handleError(context, t) : 0;
    }

    @Override
    public void onLoginResult(boolean isSucc, int loginWay)
    {
        if(delegate != null)
            delegate.onLoginResult(isSucc, loginWay);
    }

    @Override
    public SSAlertDialog.Builder createDialog(Context context)
    {
        return delegate != null ? delegate.createDialog(context) : null;
    }

    @Override
    public Intent getAccountIntent(Context context, boolean showFindPswd, boolean showQQLogin)
    {
        return delegate != null ? delegate.getAccountIntent(context, showFindPswd, showQQLogin) : null;
    }

    @Override
    public String getUriPath(Context context, Uri uri)
    {
        return delegate != null ? delegate.getUriPath(context, uri) : null;
    }

    @Override
    public Uri buildUri(Context context, String path)
    {
        return delegate != null ? delegate.buildUri(context, path) : null;
    }

    @Override
    public String getAppName()
    {
        return delegate != null ? delegate.getAppName() : null;
    }

    @Override
    public InputFilter[] getInputFilters()
    {
        // Falls back to an empty array rather than null, so callers can loop over the result
        // without a null check.
        return delegate != null ? delegate.getInputFilters() : new InputFilter[0];
    }

    @Override
    public void loadWebPage(String url, WebView webview){
        if (delegate != null){
            delegate.loadWebPage(url, webview);
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Without a delegate the account features report themselves as disabled.
        return delegate != null ? delegate.isEnabled() : false;
    }

    @Override
    public ProgressDialog createProgressDialog(Activity activity)
    {
        return delegate != null ? delegate.createProgressDialog(activity) : null;
    }

    @Override
    public void showMessage(String msg)
    {
        if(delegate != null)
            delegate.showMessage(msg);
    }

    @Override
    public Fragment getFragment() {
        return delegate != null ? delegate.getFragment() : null;
    }

    @Override
    public String getSourceName() {
        return delegate != null ? delegate.getSourceName() : null;
    }

}
