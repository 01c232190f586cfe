package com.ss.android.article.base.feature.notify;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

/**
 * On grant, sends the ad event and posts message 102 to the splash handler; on denial nothing is
 * sent.
 */
class WriteStoragePermissionCallback extends PermissionCallback {
        final DownloadConfirmListener parent;
        WriteStoragePermissionCallback(DownloadConfirmListener parent) {
            this.parent = parent;
        }
        @Override
        public void onGranted() {
            AdUtils.sendAdEvent(parent.ad.logTag, parent.ad.logLabel, parent.owner.activity, true, null);
            parent.handler.sendEmptyMessage(102);
        }

        @Override
        public void onDenied(String permission) {}
    }
