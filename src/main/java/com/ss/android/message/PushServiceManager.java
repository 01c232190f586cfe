/*
 * Starts and binds the push service so PushServiceConnection can register this app's info binder
 * with it. init must run first: it stores the application context used by rebind and unbind, and
 * the PushAppInterface that PushAppInfoBinder reads. startAndBind does nothing while a service
 * interface is held.
 */
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.pushmanager.app.PushAppInterface;

public class PushServiceManager implements CallbackHandler.MessageListener {
    private static PushServiceManager instance = null;
    private Context context;
    IPushService service = null;
    final CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
    private ServiceConnection connection = new PushServiceConnection(this);
    protected PushAppInfoAidl.Stub callback = new PushAppInfoBinder(this);
    /**
     * Static and shared with PushAppInfoBinder. It stays null until init, and the binder's methods
     * throw while it is null.
     */
    static PushAppInterface appInfo;

    private PushServiceManager() {

    }

    public static synchronized PushServiceManager getInstance() {
        if (instance == null) {
            instance = new PushServiceManager();
        }

        return instance;
    }

    /**
     * Does nothing before init, because the context is still null.
     */
    public void rebind() {
        if (this.context != null) {
            this.bindService(this.context);
        }

    }

    boolean bindService(Context context) {
        Context appContext = context.getApplicationContext();
        return this.startAndBind(appContext, PushServiceIntents.createServiceIntent(appContext));
    }

    public void init(Context context, PushAppInterface info) {
        this.context = context.getApplicationContext();
        appInfo = info;
    }

    boolean startAndBind(Context context, Intent intent) {
        boolean state = true;
        if (context != null && intent != null) {
            try {
                // With an interface already held, no start or bind happens and the method reports
                // true.
                if (this.service == null) {
                    context = context.getApplicationContext();
                    context.startService(intent);
                    // The result of bindService becomes the return value. Any exception from
                    // starting or binding gives false.
                    boolean bound = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                    state = bound;
                }
            } catch (Throwable e) {
                state = false;
            }

            return state;
        } else {
            return false;
        }
    }

    final void unbind() {
        try {
            if (Logger.debug()) {
                Logger.d("PushService", "unbindService");
            }

            // Unbinds only while connected, then drops the interface so the next startAndBind
            // binds again. Exceptions are ignored.
            if (this.service != null) {
                this.context.unbindService(this.connection);
                this.service = null;
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onMessage(Message msg) {

    }
}
