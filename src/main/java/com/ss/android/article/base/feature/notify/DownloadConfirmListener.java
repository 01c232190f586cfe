/*
 * Positive-button handler of the splash-ad download dialog. A click asks for
 * write-external-storage permission and logs a download_confirm event. The
 * WriteStoragePermissionCallback it hands over reads this listener's ad, handler and owner fields.
 */
package com.ss.android.article.base.feature.notify;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Handler;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
        final NotifyDialogHelper owner;
        final SplashAd ad;
        final Handler handler;
        final JSONObject data;
        DownloadConfirmListener(NotifyDialogHelper owner, SplashAd ad, Handler handler, JSONObject data) {
            this.owner = owner;
            this.ad = ad;
            this.handler = handler;
            this.data = data;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The download and message 102 come only from the callback's onGranted. On a denial
            // neither happens, so the handler gets no message from this button.
            PermissionManager.getInstance().requestPermissions(owner.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new WriteStoragePermissionCallback(this));
            EventLogger.logEvent(owner.activity, "splash_ad", "download_confirm", ad.adId, 0L, data);
        }
    }
