/*
 * Runs after the storage permission request for a new download: when granted it starts the
 * download with the prepared event extras and, given a non-negative id and a download callback on
 * the fragment, binds that callback with the app and ad fields and logs click_start_detail; when
 * denied it shows a toast.
 */
package com.ss.android.newmedia.appbase;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.common.event.EventLogger;
import com.ss.android.download.DownloadController;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.article.videp.R;

import org.json.JSONObject;

class DownloadPermissionCallback extends PermissionCallback {

    final DownloadClickListener outer;
    final JSONObject extras;

    DownloadPermissionCallback(DownloadClickListener outer, JSONObject extras) {
        this.outer = outer;
        this.extras = extras;
    }

    @Override
    public void onGranted() {
        long id = AdUtils.startDownload(outer.owner.downloadUrl, outer.owner.downloadAppName, outer.owner.context, true, extras);
        // A negative id, or no callback, skips both the binding and the start event.
        if(id >= 0 && outer.owner.downloadCallback != null){
            DownloadController.getInstance(outer.owner.context).bindDownload(id, outer.owner.downloadCallback, outer.owner.downloadAppExtra,
                    outer.owner.appAdFrom, outer.owner.downloadAppLogExtra);
            EventLogger.onEventWithExtra(outer.owner.context, outer.owner.adEventTag, "click_start_detail",
                    Long.parseLong(outer.owner.downloadAppExtra), 0, outer.owner.adLogJson);
        }
    }

    @Override
    public void onDenied(String permission) {
        ToastHelper.showToast(outer.owner.context, R.string.ad_download_permission_denied);
    }
}
