/*
 * Click listener for the splash image itself; it calls SplashAdActivity.onAdClicked with clickAd
 * true, so the click event records area 0.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager;

class SplashViewClickListener implements View.OnClickListener {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;

    SplashViewClickListener(SplashAdActivity activity,SplashAdManager.SplashAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        activity.onAdClicked(ad,true);
    }
}
