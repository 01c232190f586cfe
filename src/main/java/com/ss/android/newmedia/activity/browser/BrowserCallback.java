package com.ss.android.newmedia.activity.browser;

/**
 * A browser host that may draw the load progress itself (useCustomProgress). It is a BrowserHost
 * under other method names.
 */
public interface BrowserCallback extends BrowserHost {

    boolean useCustomProgress();

    void onProgressChanged(int progress);

    void hideProgressBar();

    @Override
    default void onLoadProgress(int progress) {
        if (useCustomProgress()) {
            onProgressChanged(progress);
        }
    }

    @Override
    default void onLoadComplete() {
        hideProgressBar();
    }

    @Override
    default boolean isLoading() {
        return false;
    }

    @Override
    default void handleJsCall(String key, int value) {
    }
}
