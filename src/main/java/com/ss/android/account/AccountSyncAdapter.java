/*
 * Sync adapter whose only work on each sync is to start the message service, either through the
 * hook from AppHooks or, when none is registered, by starting a service class looked up by name.
 */
package com.ss.android.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.ss.android.common.app.AppHooks;

/*
 * 普通主动帐号同步adapter（周期和帐号手动同步主动设置）
 */
public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    public AccountSyncAdapter(Context context, boolean autoInit) {
        super(context, autoInit);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        //启动收息service
        //同步时启动
        startMessageService();
    }

    //启动收推送的服务
    private void startMessageService() {
        if (getContext() != null) {
            try {
                // The hook takes precedence, and the named class is started only when no hook is
                // registered.
                AppHooks.MessageServiceHook service = AppHooks.getMessageServiceHook();
                if (service != null) {
                    service.startMessageService(getContext());
                } else {
                    // Class.forName throws if the class is absent. That error, like a failing
                    // startService, is swallowed by the empty catch, so onPerformSync returns
                    // normally and puts no error in syncResult.
                    Intent intent = new Intent(getContext(), Class.forName("com.ss.android.newmedia.message.MessageHandler"));
                    getContext().startService(intent);
                }
            } catch (Throwable t) {
            }
        }
    }
}
