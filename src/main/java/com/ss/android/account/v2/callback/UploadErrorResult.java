/*
 * LoginResult that AvatarUploadTask builds for a failed upload; it only adds a reference to the
 * task that made it.
 */
package com.ss.android.account.v2.callback;

import com.ss.android.account.activity.mobile.AccountApiClient;

class UploadErrorResult extends AccountApiClient.LoginResult {
    final AvatarUploadTask task;
    UploadErrorResult(AvatarUploadTask task, int errorCode) {
        super(errorCode);
        this.task = task;
    }
}
