/*
 * Declares the login entry points other modules call: a login-state query, intents for the login
 * and register screens, and calls that open a login dialog or start the login screen.
 */
package com.ss.android.account.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.account.customview.dialog.AccountLoginDialog;

public interface AccountLoginService {
     boolean isLoggedIn();
     Intent getLoginIntent(Context context, String platform);
     Intent getRegisterIntent(Context context);
     void showLoginDialog(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position pos, Bundle params, int requestCode);
     void startLogin(Context context);
     void startLogin(Context context, Bundle params);
}
