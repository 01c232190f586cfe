/*
 * Confirm button of the set-password dialog. It validates the code and password, then submits both
 * trimmed, with a SetPasswordCallback that reports back to the caller.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.account.validation.AccountUtils;

final class SetPasswordConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ResultCallback callback;

    SetPasswordConfirmListener(Activity activity, ResultCallback resultCallback) {
        this.activity = activity;
        callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AuthCodeInputDialog codeDialog = (AuthCodeInputDialog) dialogInterface;
        // Checks run in order and stop at the first failure: empty code, invalid code, then empty
        // password. For example, a valid code with a password of only spaces trims to empty and
        // marks the password field.
        if (TextUtils.isEmpty(codeDialog.getInputText().toString().trim())) {
            codeDialog.showInputError();
        } else if (!AccountUtils.isCodeValid(codeDialog.getInputText().toString().trim())) {
            codeDialog.showInputError();
        } else if (TextUtils.isEmpty(codeDialog.getPassword().toString().trim())) {
            codeDialog.showPasswordError();
        } else {
            SetPasswordCallback passwordCallback = new SetPasswordCallback(this, dialogInterface, codeDialog);
            // The password only has to be non-empty after trimming; no other rule is checked here.
            codeDialog.submitPassword(codeDialog.getInputText().toString().trim(), codeDialog.getPassword().toString().trim(), passwordCallback);
        }
    }
}
