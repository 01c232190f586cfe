package com.ss.android.common.app;

/**
 * A screen (an activity or a view that lives like one) that tells whether it is still shown.
 */
public interface ResumableActivity {

    boolean isActive();

    boolean isViewValid();

    /**
     * Between its resume and its pause; an activity answers with its own state, anything else
     * while it is active.
     */
    default boolean isResumed() {
        return isActive();
    }

    /**
     * Whether a dialog may be shown over it now.
     */
    default boolean isReadyToShow() {
        return isActive();
    }
}
