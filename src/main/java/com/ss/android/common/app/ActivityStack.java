package com.ss.android.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's activities from the oldest to the newest, kept by the activity callbacks of the
 * application; AbsActivity registers them the first time an activity is created.
 */
public class ActivityStack {

    private static final LinkedList<WeakReference<Activity>> sActivities = new LinkedList<>();

    private static boolean sRegistered;

    static synchronized void register(Application application) {
        if (sRegistered || application == null) {
            return;
        }
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppMonitor.onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppMonitor.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    static synchronized void push(Activity activity) {
        remove(activity);
        sActivities.add(new WeakReference<>(activity));
    }

    static synchronized void remove(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = sActivities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    public static synchronized Activity[] getActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : sActivities) {
            Activity a = ref.get();
            if (a != null) {
                list.add(a);
            }
        }
        return list.toArray(new Activity[0]);
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    public static synchronized Activity getTopActivity() {
        for (Iterator<WeakReference<Activity>> it = sActivities.descendingIterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * The activity created just before the given one, or null.
     */
    public static synchronized Activity getPreviousActivity(Activity activity) {
        Activity previous = null;
        for (WeakReference<Activity> ref : sActivities) {
            Activity a = ref.get();
            if (a == activity) {
                return previous;
            }
            if (a != null) {
                previous = a;
            }
        }
        return null;
    }
}
