package com.ss.android.common.app.gesture;

/**
 * Told when the user closes a screen with the back gesture (a swipe from the edge).
 */
public interface BackGestureCallback {

    /**
     * @return true when the gesture is handled here and the screen stays
     */
    boolean onBackGesture();
}
