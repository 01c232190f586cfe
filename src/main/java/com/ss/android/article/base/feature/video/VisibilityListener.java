package com.ss.android.article.base.feature.video;

/**
 * Told when the player enters or leaves fullscreen, which shows or hides the host's tool bars.
 */
public interface VisibilityListener {

    void onToolBarVisibilityChanged(boolean visible);
}
