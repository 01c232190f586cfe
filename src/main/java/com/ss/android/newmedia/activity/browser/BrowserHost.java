package com.ss.android.newmedia.activity.browser;

/**
 * The screen that holds a browser fragment: it shows the page's load progress and handles the
 * page's calls that concern it.
 */
public interface BrowserHost {

    void onLoadProgress(int progress);

    void onLoadComplete();

    /**
     * True while the page loads, from the first progress until its completion.
     */
    boolean isLoading();

    /**
     * A call from the page's script naming a key and a value for the screen.
     */
    void handleJsCall(String key, int value);
}
