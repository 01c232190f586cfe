package com.bytedance.common.wschannel.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * The channel service's base: the apps bind to it and send it messages (register an app,
 * app and network state, a payload to send), which reach handleMessage on the main thread.
 */
public abstract class WsChannelBaseService extends Service {

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WsChannelBaseService.this.handleMessage(msg);
        }
    };

    private final Messenger messenger = new Messenger(handler);

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public void handleMessage(Message msg) {
    }
}
