package com.ss.android.pushmanager;

import android.content.Context;

/**
 * Reads the push manager's switches (such as "allow_off_alive") from its settings.
 */
public class PushSettingManager {

    private static PushSettingManager sInstance;

    public static synchronized PushSettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushSettingManager();
        }
        return sInstance;
    }

    public boolean getBoolean(Context context, String key, Boolean defValue) {
        return PushSettings.getInstance().getBoolean(context, key, defValue != null && defValue);
    }
}
