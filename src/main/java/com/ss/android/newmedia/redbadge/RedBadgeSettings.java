package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Whether the launcher icon shows a count of unread pushes, as the server's settings say
 * ("is_desktop_red_badge_show"), and whether push has started so that it may.
 */
public class RedBadgeSettings {

    private static RedBadgeSettings sInstance;

    private final Context context;
    private boolean badgeEnabled;
    private boolean pushInitialized;

    public static synchronized RedBadgeSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedBadgeSettings(context.getApplicationContext());
        }
        return sInstance;
    }

    private RedBadgeSettings(Context context) {
        this.context = context;
    }

    public synchronized boolean updateSettings(JSONObject settings) {
        if (settings == null || !settings.has("is_desktop_red_badge_show")) {
            return false;
        }
        boolean enabled = settings.optInt("is_desktop_red_badge_show", 0) > 0;
        boolean changed = enabled != badgeEnabled;
        badgeEnabled = enabled;
        return changed;
    }

    public synchronized void saveSettings(SharedPreferences.Editor editor) {
        editor.putBoolean("is_desktop_red_badge_show", badgeEnabled);
    }

    public synchronized void loadSettings(SharedPreferences preferences) {
        badgeEnabled = preferences.getBoolean("is_desktop_red_badge_show", false);
    }

    public synchronized void onPushInitialized() {
        pushInitialized = true;
    }

    public synchronized boolean isBadgeAllowed() {
        return badgeEnabled && pushInitialized;
    }
}
