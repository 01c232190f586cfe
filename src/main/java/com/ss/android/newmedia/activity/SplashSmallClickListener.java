/*
 * Click listener for the small click image; like the click layout, it calls
 * SplashAdActivity.onAdClicked with clickAd false, so the event records area 1.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager;

class SplashSmallClickListener implements View.OnClickListener {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;

    SplashSmallClickListener(SplashAdActivity activity, SplashAdManager.SplashAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        activity.onAdClicked(ad,false);
    }
}
