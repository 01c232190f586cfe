package com.ss.android.article.base.utils.monitor;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.common.util.DebugSettings;

/**
 * The developer switch of the floating performance monitor: a small label over the screen that
 * shows the heap in use, refreshed every second while it is shown.
 */
public class PerformanceMonitor {

    private static final String KEY_ENABLED = "key_performance_monitor";
    private static final long REFRESH_INTERVAL = 1000L;

    private PerformanceMonitor() {
    }

    public static boolean isEnabled() {
        return DebugSettings.getInstance().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        DebugSettings.getInstance().setBoolean(KEY_ENABLED, enabled);
    }

    /** Shows the monitor over the activity when the switch is on; shown once a window. */
    public static void applyEnabled(Activity activity) {
        if (activity == null || activity.isFinishing() || !isEnabled()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(KEY_ENABLED) != null) {
            return;
        }
        final TextView label = new TextView(activity);
        label.setTag(KEY_ENABLED);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x99000000);
        label.setTextSize(10);
        decor.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        label.post(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) {
                    ((ViewGroup) label.getParent()).removeView(label);
                    return;
                }
                Runtime runtime = Runtime.getRuntime();
                long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024L;
                label.setText("heap " + usedKb / 1024L + " MB");
                label.postDelayed(this, REFRESH_INTERVAL);
            }
        });
    }
}
