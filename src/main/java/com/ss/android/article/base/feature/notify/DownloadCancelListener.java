/*
 * Negative-button handler of the splash-ad download dialog: it posts empty message 102 to the
 * splash handler and logs a splash_ad download_cancel event with the ad id and the extra JSON.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;
import android.os.Handler;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

class DownloadCancelListener implements DialogInterface.OnClickListener {
        final NotifyDialogHelper owner;
        final Handler handler;
        final SplashAd ad;
        final JSONObject data;
        DownloadCancelListener(NotifyDialogHelper owner, Handler handler, SplashAd ad, JSONObject data) {
            this.owner = owner;
            this.handler = handler;
            this.ad = ad;
            this.data = data;
        }
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // WriteStoragePermissionCallback sends this same message after a granted download, so
            // both answers resume the splash handler the same way.
            handler.sendEmptyMessage(102);
            EventLogger.logEvent(owner.activity, "splash_ad", "download_cancel", ad.adId, 0L, data);
        }
    }
