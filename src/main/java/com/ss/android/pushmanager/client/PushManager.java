package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.PushSettings;

import java.util.Collections;

/**
 * The push client's switch for the network: off, the app's own connection is not used.
 */
public class PushManager {

    private static PushManager sInstance;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void setNetworkEnabled(Context context, boolean enabled) {
        PushSettings.getInstance().saveValues(context, Collections.singletonMap("allow_network", enabled));
    }
}
