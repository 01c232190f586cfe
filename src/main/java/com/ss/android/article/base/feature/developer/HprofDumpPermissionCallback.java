/*
 * After storage permission is granted, creates and starts an HprofDumpTask named
 * "debug-dump-hprof-data"; a denial is ignored.
 */
package com.ss.android.article.base.feature.developer;

import com.ss.android.common.app.permission.PermissionCallback;

final class HprofDumpPermissionCallback extends PermissionCallback {

    @Override
    public void onGranted() {
        new HprofDumpTask(this, "debug-dump-hprof-data").start();
    }

    @Override
    public void onDenied(String deniedPermission) {
        // do nothing
    }

}
