/*
 * Verify button of the mobile input dialog. It trims the number, marks the field when the input is
 * empty or fails AccountUtils.isChinesePhone, and otherwise sends a code with a
 * VerifyMobileCallback that picks the next step.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.account.validation.AccountUtils;

final class VerifyMobileClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final AccountDialogs.DialogCallback callback;

    VerifyMobileClickListener(Activity activity, AccountDialogs.DialogCallback dialogCallback) {
        this.activity = activity;
        callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The cast relies on this listener being created only in showBindMobileDialog, for a
        // MobileNumInputDialog.
        MobileNumInputDialog mobileDialog = (MobileNumInputDialog) dialogInterface;
        String mobile = mobileDialog.getInputText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileDialog.showInputError();
        } else if (!AccountUtils.isChinesePhone(mobile)) {
            mobileDialog.showInputError();
        } else {
            VerifyMobileCallback verifyCallback = new VerifyMobileCallback(this, mobile, dialogInterface, mobileDialog);
            mobileDialog.sendCode(mobile, 8, verifyCallback);
        }
    }
}
