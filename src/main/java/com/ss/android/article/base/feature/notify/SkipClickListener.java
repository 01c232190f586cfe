/*
 * Forwards clicks on the splash ad's skip view to SplashActivity.logSkipAndFinish, which logs the
 * skip, cancels the pending ad timers and launches the main screen.
 */
package com.ss.android.article.base.feature.notify;

import android.view.View;

class SkipClickListener
    implements android.view.View.OnClickListener
{

    final com.ss.android.ad.SplashAdManager.SplashAd adData;
    final SplashActivity activity;

    SkipClickListener(SplashActivity host, com.ss.android.ad.SplashAdManager.SplashAd ad)
    {
        activity = host;
        adData = ad;
    }

    @Override
    public void onClick(View view)
    {
        activity.logSkipAndFinish(adData);
    }
}
