package com.ss.android.newmedia.activity.browser;

/**
 * Receives page-load progress updates.
 */
public interface ProgressListener
{
    void onProgress(final int p0);
    
    void hideProgress();
    
    /**
     * In BrowserActivity, true from the first onProgress until hideProgress.
     */
    boolean isLoading();
}
