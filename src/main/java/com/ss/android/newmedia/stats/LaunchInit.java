package com.ss.android.newmedia.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.app.AppContext;

/**
 * Counts the app's launches and keeps the time of the last one ("launch_stats" preferences).
 */
public class LaunchInit {

    public static void init() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("launch_stats", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("launch_count", prefs.getInt("launch_count", 0) + 1)
                .putLong("last_launch_time", System.currentTimeMillis())
                .apply();
    }
}
