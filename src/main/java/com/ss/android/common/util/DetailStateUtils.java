package com.ss.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The state of the screen while a video detail page covers it: the status bar turns black above
 * the video, and takes its color back when the page leaves.
 */
public class DetailStateUtils {

    private static final Map<Activity, Integer> sStatusBarColors = new WeakHashMap<>();

    public static void onEnter(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (!sStatusBarColors.containsKey(activity)) {
            sStatusBarColors.put(activity, window.getStatusBarColor());
        }
        window.setStatusBarColor(Color.BLACK);
    }

    public static void onExit(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Integer color = sStatusBarColors.remove(activity);
        if (color != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
