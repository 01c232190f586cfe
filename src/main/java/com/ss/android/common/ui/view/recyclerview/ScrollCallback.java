/*
 * Listener told when a scroll starts, with a velocity, and when it ends.
 */
package com.ss.android.common.ui.view.recyclerview;

public interface ScrollCallback {
    void onScrollStarted(int velocity);
    void onScrollEnded(int size);
}
