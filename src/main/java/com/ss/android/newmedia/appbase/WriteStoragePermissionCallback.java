/*
 * Runs after the storage permission request on the path where the in-app download manager is
 * disallowed: when granted it starts the download with the prepared event extras and ignores the
 * returned id, so nothing is bound or logged; when denied it shows a toast.
 */
package com.ss.android.newmedia.appbase;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.article.videp.R;

import org.json.JSONObject;

class WriteStoragePermissionCallback extends PermissionCallback {

    final DownloadClickListener outer;
    final JSONObject extras;

    WriteStoragePermissionCallback(DownloadClickListener outer, JSONObject extras) {
        this.outer = outer;
        this.extras = extras;
    }

    @Override
    public void onGranted() {
        AdUtils.startDownload(outer.owner.downloadUrl, outer.owner.downloadAppName, outer.owner.context, true, extras);
    }

    @Override
    public void onDenied(String permission) {
        ToastHelper.showToast(outer.owner.context, R.string.ad_download_permission_denied);
    }
}
