package com.ss.android.article.base.feature.notify;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

/**
 * On grant, starts the app download and posts message 102 to the splash handler; on denial nothing
 * happens.
 */
class WriteStoragePermissionCallback extends PermissionCallback {
        final DownloadConfirmListener parent;
        WriteStoragePermissionCallback(DownloadConfirmListener parent) {
            this.parent = parent;
        }
        @Override
        public void onGranted() {
            AdUtils.download(parent.ad.appName, parent.ad.downloadUrl, parent.owner.activity, true, null);
            parent.handler.sendEmptyMessage(102);
        }

        @Override
        public void onDenied(String permission) {}
    }
