package com.ss.android.newmedia.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: how many are started (the app is in front while any is) and
 * which one is resumed.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker sInstance;

    private int startedCount;
    private WeakReference<Activity> resumed;

    public static synchronized ActivityTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTracker();
        }
        return sInstance;
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public synchronized Activity getResumedActivity() {
        return resumed != null ? resumed.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (getResumedActivity() == activity) {
            resumed = null;
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
