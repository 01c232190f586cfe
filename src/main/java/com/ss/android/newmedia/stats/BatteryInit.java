package com.ss.android.newmedia.stats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ss.android.common.app.AppContext;

/**
 * Reads the battery level at start-up for the launch statistics.
 */
public class BatteryInit {

    private static int sLevel = -1;

    public static void init() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            sLevel = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        }
    }

    /**
     * Percent at start-up, -1 unknown.
     */
    public static int getLevel() {
        return sLevel;
    }
}
