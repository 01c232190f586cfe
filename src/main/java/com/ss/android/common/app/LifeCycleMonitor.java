package com.ss.android.common.app;

/**
 * The older name of {@link LifecycleListener}, which callers register with
 * {@link AbsActivity#registerLifeCycleMonitor}: the same listener, handed on by the same dispatcher.
 */
public interface LifeCycleMonitor extends LifecycleListener {

    /**
     * Empty implementation for listeners that need only some of the calls.
     */
    class Stub extends LifecycleListener.Adapter implements LifeCycleMonitor {
    }
}
