package com.ss.android.newmedia.activity.browser;

/**
 * Receives page-load progress updates. It is a BrowserHost under other method names.
 */
public interface ProgressListener extends BrowserHost
{
    void onProgress(final int progress);
    
    void hideProgress();
    
    /**
     * In BrowserActivity, true from the first onProgress until hideProgress.
     */
    boolean isLoading();

    @Override
    default void onLoadProgress(int progress) {
        onProgress(progress);
    }

    @Override
    default void onLoadComplete() {
        hideProgress();
    }
}
