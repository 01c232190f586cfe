package com.ss.android.common.app;

/**
 * What lifecycle listeners can be registered with: an activity or a page.
 */
public interface LifecycleHost {

    void addLifecycleListener(LifecycleListener listener);

    void removeLifecycleListener(LifecycleListener listener);
}
