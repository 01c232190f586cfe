/*
 * Negative button of the splash ad's download alert. It posts 103 to SplashAdActivity's handler,
 * which closes the screen through onBackPressed, and logs a download_cancel event with the ad id
 * and the click's extra JSON.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;
import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

import com.ss.android.ad.SplashAdManager;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;
    final JSONObject extJson;

    DownloadCancelListener(SplashAdActivity activity, SplashAdManager.SplashAd ad, JSONObject extJson) {
        this.activity = activity;
        this.ad = ad;
        this.extJson = extJson;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handler.sendEmptyMessage(103);
        EventLogger.logEvent(activity, "splash_ad", "download_cancel", ad.adId, 0L, extJson);
    }
}
