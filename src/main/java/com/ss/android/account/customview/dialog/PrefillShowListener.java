/*
 * On show, fills the number field with the device number when one is found and puts the cursor
 * after its last character. It then focuses the field and shows the keyboard, and finally calls
 * the caller's show listener if there is one.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.common.util.SoftKeyboardHelper;
import com.ss.android.account.validation.AccountUtils;

class PrefillShowListener implements DialogInterface.OnShowListener {
    final MobileNumInputDialog dialog;

    PrefillShowListener(MobileNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        String phone = AccountUtils.getDeviceNumber(dialog.getContext());
        if (!TextUtils.isEmpty(phone)) {
            dialog.inputEdit.setText(phone);
            // Move the cursor to the end.
            dialog.inputEdit.setSelection(phone.length());
        }
        SoftKeyboardHelper.focusAndShowKeyboard(dialog.inputEdit);
        if (dialog.showListener != null) {
            dialog.showListener.onShow(d);
        }
    }
}
