/*
 * Bound service that hands the system the binder of a single AccountSyncAdapter, shared by every
 * instance of this service in the process.
 */
package com.ss.android.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountSyncService extends Service {
    private static final Object syncLock = new Object();
    private static AccountSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        // The lock and the null check keep the adapter at one per process.
        synchronized (syncLock) {
            if (syncAdapter == null)
                syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having already set the adapter, which the service lifecycle
        // guarantees happens before onBind.
        return syncAdapter.getSyncAdapterBinder();
    }
}
