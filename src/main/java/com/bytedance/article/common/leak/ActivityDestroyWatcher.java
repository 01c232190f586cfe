/*
 * Lifecycle callback that hands each destroyed activity to ReferenceMonitor.watch so it is checked
 * for leaks later.
 */
package com.bytedance.article.common.leak;

import android.app.Activity;

import com.ss.android.common.app.SimpleActivityLifecycleCallbacks;

final class ActivityDestroyWatcher extends SimpleActivityLifecycleCallbacks {

    @Override
    public void onActivityDestroyed(Activity activity) {
        ReferenceMonitor.watch(activity);
    }
}
