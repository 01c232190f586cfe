/*
 * Previous button of the auth-code dialog; it dismisses just that dialog, leaving the mobile input
 * dialog untouched.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    DismissOnClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
