package com.ss.android.newmedia.activity.browser;

/**
 * A browser host that shows the load progress in its own progress view. It is a BrowserHost
 * under other method names.
 */
public interface ProgressController extends BrowserHost {

    void setLoadingProgress(int progress);

    void hideLoadingProgress();

    boolean isLoadingProgressShown();

    @Override
    default void onLoadProgress(int progress) {
        setLoadingProgress(progress);
    }

    @Override
    default void onLoadComplete() {
        hideLoadingProgress();
    }

    @Override
    default boolean isLoading() {
        return isLoadingProgressShown();
    }

    @Override
    default void handleJsCall(String key, int value) {
    }
}
