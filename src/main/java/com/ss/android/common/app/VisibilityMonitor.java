package com.ss.android.common.app;

/**
 * Follows whether the content of an activity is shown to the user: it is once the activity
 * resumes, and no longer once it pauses. The callback hears each change once.
 */
public class VisibilityMonitor {

    /** Told of the changes; implements only what it needs. */
    public abstract static class Callback implements SliderHelper {
        @Override
        public void onVisible() {
        }

        @Override
        public void onInvisible() {
        }
    }

    private final SliderHelper callback;

    private boolean visible;

    public VisibilityMonitor(SliderHelper callback) {
        this.callback = callback;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible || callback == null) {
            return;
        }
        this.visible = visible;
        if (visible) {
            callback.onVisible();
        } else {
            callback.onInvisible();
        }
    }
}
