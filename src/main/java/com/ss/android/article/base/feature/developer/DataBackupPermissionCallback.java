/*
 * After storage permission is granted, copies the app's private data directory into a "data"
 * folder under the external "/tt_video" directory and shows a toast for success or failure; a
 * denial does nothing.
 */
package com.ss.android.article.base.feature.developer;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.common.util.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;

import java.io.File;

final class DataBackupPermissionCallback extends PermissionCallback {

    @Override
    public void onDenied(String deniedPermission) {
        // do nothing
    }

    @Override
    public void onGranted() {
        // If external storage is not mounted, the copy is skipped with no toast.
        if (StorageEnvironment.isExternalStorageMounted()) {
            File srcDir = new File(AppContext.getAppContext().getApplicationInfo().dataDir);
            File dstDir = new File(
                    StorageEnvironment.ensureExternalDirPath("/tt_video"),
                    "data"
            );
            // Any failure, whether creating the directory or copying, is printed and shown to the user.
            try {
                // The target directory is created before anything is copied into it.
                FileUtils.createDir(dstDir);
                FileUtils.copy(srcDir, dstDir);
                ToastHelper.show(AppContext.getAppContext(), "拷贝完成");
            } catch (Throwable t) {
                t.printStackTrace();
                ToastHelper.show(AppContext.getAppContext(), "拷贝失败");
            }
        }
    }

}
