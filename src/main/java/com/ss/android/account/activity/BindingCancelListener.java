/*
 * Cancel handler that forwards a dialog cancel to the optional callback and logs no event, unlike
 * the variant that reports binding_third_cancel; a null callback makes it a no-op.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class BindingCancelListener implements DialogInterface.OnCancelListener {

    final AuthorizeActivity activity;
    final DialogCallback callback;

    BindingCancelListener(AuthorizeActivity authorizeActivity, DialogCallback dialogCallback) {
        this.activity = authorizeActivity;
        this.callback = dialogCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
