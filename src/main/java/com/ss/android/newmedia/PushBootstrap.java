package com.ss.android.newmedia;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.app.AppContext;
import com.ss.android.newmedia.message.LocalPushCacheService;

/**
 * Once the main screen is up and online: fetches the local pushes that wait on the server.
 */
public class PushBootstrap {

    public static void init() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, LocalPushCacheService.class));
        } catch (Throwable t) {
            // push goes on without the local pushes
        }
    }
}
