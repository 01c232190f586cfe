package com.ss.android.newmedia.jsbridge;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen of the app that was resumed last, the page that the bridge's calls act on
 * while the app is in front. The app data tells it of each resume and has it checked when the
 * settings come in while the app is in front: a screen that has finished since is dropped.
 */
public class ActivityMonitor {
    private static ActivityMonitor sInstance;
    private static WeakReference<Activity> sResumedActivity;

    public static synchronized ActivityMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActivityMonitor();
        }
        return sInstance;
    }

    public static synchronized void onActivityResumed(Activity activity) {
        sResumedActivity = activity != null ? new WeakReference<Activity>(activity) : null;
    }

    /**
     * The screen resumed last, or null when it has gone or finished.
     */
    public static synchronized Activity getResumedActivity() {
        Activity activity = sResumedActivity != null ? sResumedActivity.get() : null;
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    public synchronized void check() {
        synchronized (ActivityMonitor.class) {
            if (getResumedActivity() == null) {
                sResumedActivity = null;
            }
        }
    }
}
