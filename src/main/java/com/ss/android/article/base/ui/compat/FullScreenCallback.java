package com.ss.android.article.base.ui.compat;

/**
 * Told when the window that holds a view enters or leaves full screen.
 */
public interface FullScreenCallback {

    void onFullScreenChanged(boolean fullscreen);
}
