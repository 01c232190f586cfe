/*
 * Reports the end of the splash GIF load to the activity. Success and failure both call
 * onGifFinished, so either one lets the ad end.
 */
package com.ss.android.article.base.feature.notify;

class SplashGifListener
    implements pl.droidsonroids.gif.GifLoadListener
{

    final SplashActivity activity;

    SplashGifListener(SplashActivity host)
    {
        activity = host;
    }

    @Override
    public void onSuccess()
    {
        activity.onGifFinished();
    }

    @Override
    public void onFailure()
    {
        activity.onGifFinished();
    }
}
