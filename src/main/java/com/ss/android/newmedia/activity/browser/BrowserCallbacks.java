package com.ss.android.newmedia.activity.browser;

import android.webkit.WebView;

/**
 * The browser fragment as its screen drives it: finish with the page, stop or reload it. It is
 * the WebViewHost that BrowserActivity holds, under other method names.
 */
public interface BrowserCallbacks extends WebViewHost {

    /**
     * Whether the screen closes when the page is done.
     */
    void setFinishOnDone(boolean finishOnDone);

    void stopOrReload();

    WebView getWebView();

    @Override
    default void setActive(boolean active) {
        setFinishOnDone(active);
    }

    @Override
    default boolean hasWebView() {
        return getWebView() != null;
    }

    @Override
    default void reload() {
        getWebView().reload();
    }
}
