package com.ss.android.common.app;

import android.content.Context;

/**
 * What the framework hands on to the application about its screens: the callback that handles a
 * context the download manager passes (to open a screen from it), and the listener told which
 * kind of page is shown.
 */
public class ActivityHelper {

    /** Handles a context that framework code hands on to the app. */
    public interface Callback {
        void handleContext(Context context);
    }

    /** Told of the type of the page that is shown. */
    public interface PageListener {
        void onPageChanged(int pageType);
    }

    private static Callback sCallback;

    public static Callback getCallback() {
        return sCallback;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }
}
