package com.ss.android.common.app;

/**
 * An activity that takes listeners of its back key.
 */
public interface ActivityListenerHost {

    void addListener(ActivityCallbacks.ActivityListener listener);

    void removeListener(ActivityCallbacks.ActivityListener listener);
}
