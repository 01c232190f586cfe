/*
 * Background thread that adds a system account named after the app's label and typed by the
 * package name. On first creation it turns on automatic and periodic sync for that account. Any
 * failure is caught and only printed.
 */
package com.ss.android.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.NamedThread;

final class AccountRegisterTask extends NamedThread {
    final Context context;

    AccountRegisterTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            String type = this.context.getPackageName();
            // labelRes is 0 when the manifest label is a literal string rather than a resource,
            // and getString(0) then throws, so the catch ends the task.
            int id = this.context.getApplicationInfo().labelRes;
            String name = this.context.getString(id);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
                Account account = new Account(name, type);
                AccountManager manager = AccountManager.get(this.context);
                // addAccountExplicitly returns false when the account already exists, so the sync
                // settings are applied only on the run that created it.
                if (manager.addAccountExplicitly(account, null, null)) {
                    ContentResolver.setIsSyncable(account, "com.ss.android.account.AccountProvider33", 1);
                    ContentResolver.setSyncAutomatically(account, "com.ss.android.account.AccountProvider33", true);
                    // The period is given in seconds, so 900 means a sync every 15 minutes, with
                    // an empty extras bundle.
                    ContentResolver.addPeriodicSync(account, "com.ss.android.account.AccountProvider33", new Bundle(), 900L);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
