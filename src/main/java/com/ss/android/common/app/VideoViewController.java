package com.ss.android.common.app;

import com.ss.android.common.app.gesture.BackGestureCallback;

/**
 * The back handlers of a screen that may hold a playing video: the video gets the back key and
 * the back gesture first, and closes its full screen instead of the page.
 */
public final class VideoViewController {

    private VideoViewController() {
    }

    /**
     * Asked before a page closes on the back key or a slide.
     */
    public interface BackPressHandler {

        /**
         * @return true when the back press is handled here and the page stays
         */
        boolean handleBackPress();
    }

    /**
     * Told of the back gesture, as any {@link BackGestureCallback}.
     */
    public interface BackCallback extends BackGestureCallback {
    }

    /**
     * Told of the playing video's position as it moves.
     */
    public interface OnProgressListener {

        void onProgressChanged(int position);
    }
}
