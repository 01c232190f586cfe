/*
 * Starts AccountRegisterTask on a new thread with the application context, so the thread keeps no
 * Activity alive, and ignores a null context.
 */
package com.ss.android.account;

import android.annotation.SuppressLint;
import android.content.Context;

public class AccountRegistrar {

    @SuppressLint("NewApi")
    public static void registerAccount(Context context) {
        if (context == null)
            return;
        final Context appCtx = context.getApplicationContext();
        (new AccountRegisterTask(appCtx)).start();
    }
}
