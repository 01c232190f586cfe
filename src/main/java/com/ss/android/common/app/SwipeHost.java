package com.ss.android.common.app;

import android.app.Activity;

/**
 * An activity that can be closed by swiping it away, uncovering the activity below it.
 */
public interface SwipeHost {

    Activity getHostActivity();

    /**
     * Whether the activity has been destroyed.
     */
    boolean isHostDestroyed();

    /**
     * Whether the activity is resumed and its views are in place.
     */
    boolean isReady();

    boolean isSwipeEnabled();

    boolean isSwipeable();

    boolean isSwipeFinishable();

    /**
     * The activity below this one in the task, or null.
     */
    Activity getPreviousActivity();

    boolean canFinishPrevious();

    void registerLifecycleListener(ActivityLifecycle listener);

    void unregisterLifecycleListener(ActivityLifecycle listener);
}
