/*
 * Forwards clicks on the small ad button, shown when clickButton is 2, to
 * SplashActivity.onAdClicked with onImage false, so the click is logged with area 1.
 */
package com.ss.android.article.base.feature.notify;

import android.view.View;

class SmallAdClickListener
    implements android.view.View.OnClickListener
{

    final SplashActivity activity;
    final com.ss.android.ad.SplashAdManager.SplashAd adData;

    SmallAdClickListener(SplashActivity host, com.ss.android.ad.SplashAdManager.SplashAd ad)
    {
        activity = host;
        adData = ad;
    }

    @Override
    public void onClick(View view)
    {
        activity.onAdClicked(adData, false);
    }
}
