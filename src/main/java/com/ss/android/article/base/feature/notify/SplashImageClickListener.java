/*
 * Forwards taps on the splash image itself to SplashActivity.onAdClicked with onImage true, so the
 * logged click carries area 0 rather than the buttons' area 1.
 */
package com.ss.android.article.base.feature.notify;

import android.view.View;

class SplashImageClickListener
    implements android.view.View.OnClickListener
{

    final com.ss.android.ad.SplashAdManager.SplashAd adData;
    final SplashActivity activity;

    SplashImageClickListener(SplashActivity host, com.ss.android.ad.SplashAdManager.SplashAd ad)
    {
        activity = host;
        adData = ad;
    }

    @Override
    public void onClick(View view)
    {
        activity.onAdClicked(adData, true);
    }
}
