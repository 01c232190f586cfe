package com.ss.android.common.app;

/**
 * A window shown over a screen that the screen closes itself (at once, with no animation), when
 * it goes back or away.
 */
public interface HostCallback {

    void onDismiss();

    /** Implements only what it needs. */
    class Adapter implements HostCallback {
        @Override
        public void onDismiss() {
        }
    }
}
