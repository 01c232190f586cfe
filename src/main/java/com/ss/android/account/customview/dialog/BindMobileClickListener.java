/*
 * Verify button handler of the bind-flow auth-code dialog. It checks the typed code and, if
 * acceptable, submits it with the mobile number, using a BindMobileCallback that closes the
 * dialogs on success.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.account.validation.AccountUtils;

final class BindMobileClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final AccountDialogs.DialogCallback callback;
    /**
     * The mobile input dialog from the first step, not the clicked dialog; BindMobileCallback
     * dismisses it on success.
     */
    final DialogInterface dialog;
    final String mobile;

    BindMobileClickListener(String mobile, Activity activity, DialogInterface dialogInterface, AccountDialogs.DialogCallback dialogCallback) {
        this.mobile = mobile;
        this.activity = activity;
        dialog = dialogInterface;
        callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The cast holds because this listener is only created in showAuthCodeDialog, on an
        // AuthCodeInputDialog.
        AuthCodeInputDialog codeDialog = (AuthCodeInputDialog) dialogInterface;
        // Empty or whitespace-only input, and input failing isCodeValid, both just mark the field;
        // nothing is sent.
        if (TextUtils.isEmpty(codeDialog.getInputText().toString().trim())) {
            codeDialog.showInputError();
        } else if (!AccountUtils.isCodeValid(codeDialog.getInputText().toString().trim())) {
            codeDialog.showInputError();
        } else {
            String code = codeDialog.getInputText().toString().trim();
            // The current time in milliseconds, as a decimal string, is sent along with the code.
            String timestamp = String.valueOf(System.currentTimeMillis());
            BindMobileCallback bindCallback = new BindMobileCallback(this, dialogInterface, codeDialog);
            codeDialog.submitCode(this.mobile, code, timestamp, bindCallback);
        }
    }
}
