/*
 * Positive button of the splash ad's download alert. It builds the download's event extras, asks
 * for write-external-storage permission and logs download_confirm. DownloadPermissionCallback
 * reads this listener's activity and ad fields, starts the download once the permission is
 * granted, and then closes the splash screen.
 */
package com.ss.android.newmedia.activity;

import android.Manifest;
import com.ss.android.common.event.EventLogger;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.app.permission.PermissionManager;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;
    final JSONObject extJson;

    DownloadConfirmListener(SplashAdActivity activity, SplashAdManager.SplashAd ad, JSONObject extJson) {
        this.activity = activity;
        this.ad = ad;
        this.extJson = extJson;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject extra = new JSONObject();
        JSONObject eventEx = new JSONObject();
        // A JSONException leaves the objects partly filled, and the permission request goes ahead
        // anyway.
        try {
            extra.put("url", ad.downloadUrl);
            extra.put("ad_id", ad.adId);
            eventEx.put("label", "splash_ad");
            eventEx.put("ext_json", extra);
        } catch (JSONException e) {
        }

        PermissionManager.getInstance().requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new DownloadPermissionCallback(this,eventEx));
        // Logged whether or not the permission is later granted.
        EventLogger.logEvent(activity, "splash_ad", "download_confirm", ad.adId, 0L, extJson);
    }
}
