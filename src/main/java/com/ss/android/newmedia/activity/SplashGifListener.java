/*
 * GIF load callback for the splash ad: success and failure both call onAdViewEnded, so a failed
 * GIF still lets the screen finish.
 */
package com.ss.android.newmedia.activity;

import pl.droidsonroids.gif.GifLoadListener;

class SplashGifListener implements GifLoadListener {
    final SplashAdActivity activity;

    SplashGifListener(SplashAdActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onSuccess() {
        activity.onAdViewEnded();
    }

    @Override
    public void onFailure() {
        activity.onAdViewEnded();
    }
}
