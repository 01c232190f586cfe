/*
 * Once camera and storage access are granted, launches the system image-capture screen with its
 * output set to a file named fileName inside filePath. The result goes to the fragment when one is
 * given, otherwise to the activity, under requestCode.
 */
package com.bytedance.article.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionCallback;

import java.io.File;

final class CameraPermissionCallback extends PermissionCallback {
    final Activity activity;
    final Fragment fragment;
    final String fileName;
    final String filePath;
    final int requestCode;

    /**
     * Parameter order (activity, path, name, fragment, request) differs from the field order;
     * TtUtils.requestCameraPermission passes arguments in this order.
     */
    CameraPermissionCallback(Activity activity, String path, String rawName, Fragment fragment, int request) {
        this.activity = activity;
        this.filePath = path;
        this.fileName = rawName;
        this.fragment = fragment;
        this.requestCode = request;
    }

    @Override
    public void onGranted() {
        if (StorageEnvironment.isExternalStorageMounted()) {
            new Intent();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File path = new File(this.filePath);
            // Creates the target directory and any missing parents before the output Uri is built
            // from it.
            if (!path.exists()) {
                path.mkdirs();
            }
            intent.putExtra("output", Uri.fromFile(new File(path, this.fileName)));
            // A launch failure, such as no activity handling the capture action, shows the
            // no-camera toast. Unmounted external storage shows the no-sdcard toast instead.
            try {
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(intent, this.requestCode);
                } else {
                    this.activity.startActivityForResult(intent, this.requestCode);
                }
                return;
            } catch (Exception e) {
                UIUtils.showToast(this.activity, 0, R.string.photo_error_no_camera);
                return;
            }
        }
        UIUtils.showToast(this.activity, 0, R.string.photo_error_no_sdcard);
    }

    @Override
    public void onDenied(String permission) {
    }
}
