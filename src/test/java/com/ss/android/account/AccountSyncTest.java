package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.message.MessageHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

/**
 * The app's start adds its account, which syncs through the authority of xml/syncadapter: the
 * system's sync reaches the app's sync adapter (onPerformSync starts the message service).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSyncTest {
    private static final String AUTHORITY = "com.ss.android.account.AccountProvider33";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void theStartAddsTheAccountAndASyncRunsTheAdapter() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        Screens.startApp("account-sync");
        Application app = RuntimeEnvironment.getApplication();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        // the start's thread adds the account, then turns its sync on
        for (int i = 0; i < 100 && (accounts.length == 0 || !ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY)); i++) {
            Thread.sleep(50);
            accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        }
        assertEquals(1, accounts.length);
        assertEquals(app.getString(com.ss.android.article.videp.R.string.app_name), accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY));
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the start itself started
        }

        // The system's sync manager binds the app's sync service and starts a sync on it.
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        ResolveInfo sync = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        Service service = Robolectric.buildService(Class.forName(sync.serviceInfo.name).asSubclass(Service.class), bind)
                .create().get();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        final SyncResult[] finished = new SyncResult[1];
        ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, AUTHORITY, accounts[0], new Bundle());
        for (int i = 0; i < 50 && finished[0] == null; i++) {
            Thread.sleep(50);
        }

        assertNotNull("the sync finished", finished[0]);
        assertFalse("the authority has a provider", finished[0].databaseError);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("onPerformSync started the message service", started);
        assertEquals(MessageHandler.class.getName(), started.getComponent().getClassName());
    }
}
