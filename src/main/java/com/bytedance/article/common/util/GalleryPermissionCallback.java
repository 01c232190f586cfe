/*
 * Once storage access is granted, opens a content picker for any image type and returns the result
 * under requestCode to the fragment if it is set, otherwise to the activity.
 */
package com.bytedance.article.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionCallback;

final class GalleryPermissionCallback extends PermissionCallback {
    final Activity activity;
    final Fragment fragment;
    final int requestCode;

    GalleryPermissionCallback(Activity activity, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onGranted() {
        // Without mounted external storage no picker opens; the no-sdcard toast shows instead.
        if (StorageEnvironment.isExternalStorageMounted()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // Any launch failure, such as no app handling GET_CONTENT for images, is reported with
            // the no-gallery toast.
            try {
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(intent, this.requestCode);
                } else {
                    this.activity.startActivityForResult(intent, this.requestCode);
                }
                return;
            } catch (Exception e) {
                UIUtils.showToast(this.activity, 0, R.string.photo_error_no_gallery);
                return;
            }
        }
        UIUtils.showToast(this.activity, 0, R.string.photo_error_no_sdcard);
    }

    /**
     * Denial does nothing, so the caller receives no result for requestCode.
     */
    @Override
    public void onDenied(String permission) {
    }
}
