/*
 * Permission answer for the download alert's confirm button. Once write-external-storage is
 * granted, it downloads the ad's app through AdUtils with the event extras, then posts 103 so
 * SplashAdActivity closes. A denial does nothing.
 */
package com.ss.android.newmedia.activity;

import org.json.JSONObject;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

class DownloadPermissionCallback extends PermissionCallback {
    final DownloadConfirmListener confirmListener;
    final JSONObject extJson;

    DownloadPermissionCallback(DownloadConfirmListener confirmListener, JSONObject extJson) {
        this.confirmListener = confirmListener;
        this.extJson = extJson;
    }

    @Override
    public void onGranted() {
        AdUtils.downloadApp(confirmListener.ad.downloadUrl, confirmListener.ad.packageName, confirmListener.activity, true, extJson);
        confirmListener.activity.handler.sendEmptyMessage(103);
    }

    @Override
    public void onDenied(String permission) {
    }

}
