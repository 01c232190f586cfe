package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.PushManagerConfig;

/**
 * Sets the push client going once the app's push settings are known: registers the channels that
 * are on when push runs at all.
 */
public class PushServiceLauncher {

    public static void launch(Context context) {
        if (context == null || !PushManagerConfig.isPushEnabled()) {
            return;
        }
        PushManagerHolder holder = PushManagerHolder.getInstance();
        holder.start(context, holder.getHandler());
    }
}
