package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The count of unread pushes shown on the launcher icon (where RedBadgeSettings allows it). The
 * app in front means they are seen: refresh takes the badge off the icon, clear forgets the count.
 */
public class RedBadgeManager {

    private static final String PREFS = "red_badge";
    private static final String KEY_COUNT = "unread_count";

    private static RedBadgeManager sInstance;

    private final Context context;

    public static synchronized RedBadgeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedBadgeManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private RedBadgeManager(Context context) {
        this.context = context;
    }

    public void refresh() {
        if (RedBadgeSettings.getInstance(context).isBadgeAllowed()) {
            showCount(0);
        }
    }

    public void clear() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt(KEY_COUNT, 0) != 0) {
            prefs.edit().putInt(KEY_COUNT, 0).apply();
        }
    }

    /**
     * Tells the launcher the count through its badge broadcast.
     */
    private void showCount(int count) {
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            // a launcher without badges
        }
    }
}
