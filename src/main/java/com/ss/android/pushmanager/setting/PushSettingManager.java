package com.ss.android.pushmanager.setting;

import android.app.Activity;
import android.content.Context;

import com.ss.android.pushmanager.PushSettings;

import java.util.Collections;

/**
 * The app's side of the push settings: whether the user let push on, and when the app was last
 * in front (the push service waits with its own notifications while the user is in the app).
 */
public class PushSettingManager {

    private static PushSettingManager sInstance;

    public static synchronized PushSettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushSettingManager();
        }
        return sInstance;
    }

    public void setPushEnabled(Context context, boolean enabled) {
        PushSettings.getInstance().saveValues(context, Collections.singletonMap("push_enabled", enabled));
    }

    public boolean isPushEnabled(Context context) {
        return PushSettings.getInstance().getBoolean(context, "push_enabled", true);
    }

    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            PushSettings.getInstance().saveValues(activity.getApplicationContext(),
                    Collections.singletonMap("last_app_pause_time", System.currentTimeMillis()));
        }
    }
}
