package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.PushManagerConfig;

/**
 * The main screen starts the push client when it opens and stops it when it closes.
 */
public class PushSdk {

    public static void start(Context context) {
        if (PushManagerConfig.isPushEnabled()) {
            PushServiceLauncher.launch(context);
        }
    }

    public static void stop(Context context) {
        PushManagerProxy.getInstance().unregisterPush(context, 1);
    }
}
