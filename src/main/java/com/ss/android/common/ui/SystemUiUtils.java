/*
 * Reads and rewrites the system UI visibility bits on an activity window's decor view.
 * addSystemUiFlags and clearSystemUiFlags do a read-modify-write that calls setSystemUiVisibility
 * only when the bits would change; the hide, show and immersive helpers build on them with the
 * fixed fullscreen mask plus the caller's flags.
 */
package com.ss.android.common.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 系统UI相关
 */
public final class SystemUiUtils {

    /**
     * 设置Layout_stable
     * Sets as stable layout
     *
     * @param activity activity
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setLayoutStable(Activity activity) {
        if (activity == null) {
            return;
        }
        // The layout-stable flag exists from API 16 on; older versions are left untouched, and a
        // decor view that is null or throws ends the call silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Window window = activity.getWindow();
            if (window != null) {
                final View decorView;
                try {
                    decorView = window.getDecorView();
                    if (decorView == null) {
                        return;
                    }
                } catch (Throwable t) {
                    return;
                }
                final int oldSystemUiVisibility = decorView.getSystemUiVisibility();
                if ((oldSystemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                        != View.SYSTEM_UI_FLAG_LAYOUT_STABLE) {
                    decorView.setSystemUiVisibility(oldSystemUiVisibility
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
    }

    /**
     * 添加SystemUi flags。
     * Add SystemUi flags
     *
     * @param activity activity
     * @param flags    flags
     */
    public static void addSystemUiFlags(Activity activity, int flags) {
        if (activity == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        final int oldSystemUiVisibility = decorView.getSystemUiVisibility();
        // Writes only if at least one requested flag is missing; e.g. flags 0x6 on visibility 0x2
        // give 0x6.
        if ((oldSystemUiVisibility & flags) != flags) {
            decorView.setSystemUiVisibility(oldSystemUiVisibility | flags);
        }
    }

    /**
     * 清除SystemUi flags。
     * Clear SystemUi flags
     *
     * @param activity activity
     * @param flags    flags
     */
    public static void clearSystemUiFlags(Activity activity, int flags) {
        if (activity == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        final int oldSystemUiVisibility = decorView.getSystemUiVisibility();
        // Writes only if some requested flag is set, and then masks all of them out; e.g. 0x7 &
        // ~0x6 = 0x1.
        if ((oldSystemUiVisibility & flags) != 0) {
            decorView.setSystemUiVisibility(oldSystemUiVisibility & ~flags);
        }
    }

    /**
     * Hides the status and navigation bars, and sticky immersive makes bars that are swiped in
     * hide again on their own.
     */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Hides the status and navigation bars (for the full-screen player), with the extra flags
     * given.
     */
    public static void hideSystemUi(Activity activity, int extraFlags) {
        addSystemUiFlags(activity, FULLSCREEN_FLAGS | extraFlags);
    }

    public static void hideSystemUi(Activity activity) {
        hideSystemUi(activity, 0);
    }

    /**
     * Shows the bars again, clearing the extra flags given too.
     */
    public static void showSystemUi(Activity activity, int extraFlags) {
        // Clears the same mask that hideSystemUi sets, so calling it with the same extraFlags
        // removes every bit that hideSystemUi could have added.
        clearSystemUiFlags(activity, FULLSCREEN_FLAGS | extraFlags);
    }

    public static void showSystemUi(Activity activity) {
        showSystemUi(activity, 0);
    }

    public static boolean isImmersive(Window window) {
        // Only the sticky bit is checked, so bars hidden without it read as not immersive.
        return window != null
                && (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0;
    }

    /**
     * Same as hideSystemUi with no extra flags.
     */
    public static void enterImmersive(Activity activity) {
        hideSystemUi(activity);
    }
}
