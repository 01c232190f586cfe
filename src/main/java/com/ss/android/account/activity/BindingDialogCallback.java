/*
 * Dialog callback holding a session string: confirming restarts authorization with that session on
 * the authorize activity, while cancelling behaves like pressing back.
 */
package com.ss.android.account.activity;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class BindingDialogCallback implements DialogCallback {

    final AuthorizeActivity activity;
    final String session;

    BindingDialogCallback(AuthorizeActivity authorizeActivity, String session) {
        this.activity = authorizeActivity;
        this.session = session;
    }

    @Override
    public void onConfirm() {
        // The session captured at construction is passed on unchanged.
        this.activity.startAuthWithSession(this.session);
    }

    @Override
    public void onCancel() {
        this.activity.onBackPressed();
    }
}
