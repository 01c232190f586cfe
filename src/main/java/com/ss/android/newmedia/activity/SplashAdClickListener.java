/*
 * Click listener for the ad's click layout; it calls SplashAdActivity.onAdClicked with clickAd
 * false, which logs area 1.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager;

class SplashAdClickListener implements View.OnClickListener {
    final SplashAdManager.SplashAd ad;
    final SplashAdActivity activity;

    SplashAdClickListener(SplashAdActivity activity, SplashAdManager.SplashAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        activity.onAdClicked(ad,false);
    }
}
