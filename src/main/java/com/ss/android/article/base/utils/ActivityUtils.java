package com.ss.android.article.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Finds the activity behind a view or a context, and keeps which activity was resumed last and
 * whether the app is handing over from the splash screen to the main screen.
 */
public class ActivityUtils {
    /** True from the splash screen's start of the main screen until the feed has shown. */
    public static boolean launching;
    private static WeakReference<Activity> sResumedActivity;

    private ActivityUtils() {
    }

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(View view) {
        return ViewUtils.findActivity(view);
    }

    public static void markResumed(Activity activity) {
        sResumedActivity = new WeakReference<Activity>(activity);
    }

    public static void setLaunching(Activity from, boolean launching) {
        ActivityUtils.launching = launching;
    }
}
