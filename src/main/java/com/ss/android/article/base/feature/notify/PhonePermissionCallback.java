/*
 * Result callback for the READ_PHONE_STATE request. A grant or a denial logs the result and
 * continues through onPermissionDone. A rationale result logs it and stores a ResumeRunnable as
 * pendingAction, so launch waits until checkPhonePermission next runs.
 */
package com.ss.android.article.base.feature.notify;

import com.ss.android.article.base.utils.PermissionStats;
import com.ss.android.common.app.permission.PermissionCallback;

class PhonePermissionCallback extends PermissionCallback {
    final NotifyDialogHelper owner;

    PhonePermissionCallback(NotifyDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        PermissionStats.logResult(10000);
        owner.onPermissionDone();
    }

    @Override
    public void onDenied(String permission) {
        PermissionStats.logResult(10000);
        owner.onPermissionDone();
    }

    @Override
    public void onRationale(String[] deniedPermissions) {
        PermissionStats.logResult(10000);
        owner.pendingAction = new ResumeRunnable(this);
    }
}
