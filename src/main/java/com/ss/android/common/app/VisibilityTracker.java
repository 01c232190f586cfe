package com.ss.android.common.app;

/**
 * The screens whose content follows its visibility (see {@link VisibilityMonitor}).
 */
public class VisibilityTracker {

    /** A screen that resumes and pauses its content with its visibility. */
    public interface VisibilityAware {
        /** Takes the playing video's view off the screen. */
        void hideVideoView();
    }
}
