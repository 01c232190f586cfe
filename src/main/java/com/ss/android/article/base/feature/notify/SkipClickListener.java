package com.ss.android.article.base.feature.notify;

import android.view.View;

/**
 * Skip logs the event, cancels the ad timers, and launches the main screen at once.
 */
class SkipClickListener
    implements android.view.View.OnClickListener
{

    final com.ss.android.ad.SplashAdManager.SplashAd adData;
    final SplashActivity activity;

    SkipClickListener(SplashActivity splashactivity, com.ss.android.ad.SplashAdManager.SplashAd splashad)
    {
        activity = splashactivity;
        adData = splashad;
    }

    @Override
    public void onClick(View view)
    {
        activity.logSkipAndFinish(adData);
    }
}
