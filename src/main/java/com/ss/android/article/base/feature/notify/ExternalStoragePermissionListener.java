/*
 * Carries on with an app-download ad once storage write permission is granted: it starts the
 * download of the ad's app and posts message 102, which makes the splash activity launch the main
 * screen. A denial does nothing.
 */
package com.ss.android.article.base.feature.notify;

import com.ss.android.newmedia.util.AdUtils;

class ExternalStoragePermissionListener extends com.ss.android.common.app.permission.PermissionCallback
{

    final SplashActivity activity;
    final com.ss.android.ad.SplashAdManager.SplashAd adData;

    ExternalStoragePermissionListener(SplashActivity host, com.ss.android.ad.SplashAdManager.SplashAd ad)
    {
        super();
        activity = host;
        adData = ad;
    }

    @Override
    public void onGranted()
    {
        AdUtils.download(adData.appName, adData.downloadUrl, activity, true, null);
        activity.mainHandler.sendEmptyMessage(102);
    }

    @Override
    public void onDenied(String permission)
    {
    }
}
