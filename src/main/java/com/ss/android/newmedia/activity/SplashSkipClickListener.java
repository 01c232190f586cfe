/*
 * Click listener for the skip view; it passes its ad to SplashAdActivity.onSkipClicked, which logs
 * the skip, starts the spinner and schedules the end message at once.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager;

class SplashSkipClickListener implements View.OnClickListener {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;

    SplashSkipClickListener(SplashAdActivity activity, SplashAdManager.SplashAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        activity.onSkipClicked(ad);
    }
}
