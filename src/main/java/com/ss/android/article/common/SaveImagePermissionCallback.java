package com.ss.android.article.common;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.common.util.PackageUtils;

import java.io.File;

/**
 * Copies the cached image into the picture folder once the storage permission is granted, the
 * same way ThumbPreviewActivity.downloadImage does without the permission step.
 */
class SaveImagePermissionCallback extends PermissionCallback {
    final ThumbPreviewActivity activity;
    final Context context;
    final File imageFile;
    final String key;
    final String imageName;
    final String destDirPath;

    SaveImagePermissionCallback(ThumbPreviewActivity activity, Context context, File imageFile,
                                String key, String imageName, String destDirPath) {
        this.activity = activity;
        this.context = context;
        this.imageFile = imageFile;
        this.key = key;
        this.imageName = imageName;
        this.destDirPath = destDirPath;
    }

    @Override
    public void onGranted() {
        String destFileName = imageName + activity.getSuffix(imageFile.getAbsolutePath(), key);
        String destFilePath = destDirPath.endsWith("/") ? destDirPath + destFileName
                : destDirPath + "/" + destFileName;
        File destFile = new File(destFilePath);
        // a file of the same length is already saved
        if (!(destFile.isFile() && imageFile.length() == destFile.length())) {
            if (!FileUtils.copyFile(imageFile.getAbsolutePath(), destDirPath, destFile.getName())) {
                UIUtils.displayToast(context, 0, R.string.toast_download_failed);
                return;
            }
            PackageUtils.scanFile(context, destFilePath);
        }
        UIUtils.displayToast(context, 0, R.string.toast_download_successful);
    }

    @Override
    public void onDenied(String permission) {
        UIUtils.displayToast(context, 0, R.string.toast_download_failed);
    }
}
