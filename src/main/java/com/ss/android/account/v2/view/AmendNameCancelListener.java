/*
 * Records the "amend_name" choice with ProfileFragment.saveUserName and then dismisses the dialog;
 * unlike the default-name path, it sends nothing to the presenter or the message bus.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

/**
 * Dialog click listener in ProfileFragment for the "amend_name" choice.
 */
class AmendNameCancelListener implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    AmendNameCancelListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        fragment.saveUserName("amend_name");
        dialog.dismiss();
    }
}
