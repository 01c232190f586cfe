package com.ss.android.common.app;

/**
 * Listener of the changes that an activity goes through while it is shown. Each method has an
 * empty default, so a listener overrides only those it needs.
 */
public interface ActivityLifecycle {

    /**
     * The soft input mode of the window changed.
     */
    default void onWindowModeChanged(int mode) {
    }

    /**
     * The activity moved to another state (one of the AbsActivity.STATE_ values).
     */
    default void onStateChanged(int state) {
    }

    default void onScreenOrientationChanged(int orientation) {
    }
}
