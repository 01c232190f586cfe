/*
 * Forwards clicks on the adClick bar to SplashActivity.onAdClicked with onImage false, so the
 * click is logged with area 1 rather than the image's area 0.
 */
package com.ss.android.article.base.feature.notify;

import android.view.View;

class AdClickListener
    implements android.view.View.OnClickListener
{

    final com.ss.android.ad.SplashAdManager.SplashAd adData;
    final SplashActivity activity;

    AdClickListener(SplashActivity host, com.ss.android.ad.SplashAdManager.SplashAd ad)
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
