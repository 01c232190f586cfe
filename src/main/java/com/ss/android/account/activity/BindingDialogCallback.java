package com.ss.android.account.activity;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

/**
 * Confirm resumes auth with the stored session; cancel acts like a back press.
 */
class BindingDialogCallback implements DialogCallback {

    final AuthorizeActivity activity;
    final String session;

    BindingDialogCallback(AuthorizeActivity authorizeActivity, String s1) {
        this.activity = authorizeActivity;
        this.session = s1;
    }

    @Override
    public void onConfirm() {
        this.activity.startAuthWithSession(this.session);
    }

    @Override
    public void onCancel() {
        this.activity.onBackPressed();
    }
}
