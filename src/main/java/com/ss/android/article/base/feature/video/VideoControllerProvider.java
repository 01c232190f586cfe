package com.ss.android.article.base.feature.video;

/**
 * A host (activity) that owns the video controller shared by its lists and pages.
 */
public interface VideoControllerProvider {

    IVideoController getVideoController();

    /**
     * Makes the host ready to open a video's detail layer over the list.
     */
    void prepareDetailLayout();
}
