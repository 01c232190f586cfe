/*
 * Permission answer for a splash app ad without alert text. Once write-external-storage is
 * granted, it downloads the ad's app through AdUtils with the event extras and posts 103 to close
 * SplashAdActivity. A denial does nothing.
 */
package com.ss.android.newmedia.activity;

import org.json.JSONObject;

import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

class SplashPermissionCallback extends PermissionCallback {
    final SplashAdActivity activity;
    final SplashAdManager.SplashAd ad;
    final JSONObject extJson;

    SplashPermissionCallback(SplashAdActivity activity, SplashAdManager.SplashAd ad, JSONObject extJson) {
        this.activity = activity;
        this.ad = ad;
        this.extJson = extJson;
    }

    @Override
    public void onGranted() {
        AdUtils.downloadApp(ad.downloadUrl, ad.packageName, activity, true, extJson);
        activity.handler.sendEmptyMessage(103);
    }

    @Override
    public void onDenied(String permission) {
    }

}
