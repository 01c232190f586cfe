/*
 * Cancels the presenter's pending tasks when the loading dialog is dismissed, including the
 * dismiss that hideLoading performs.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.v2.flow.MobileLoginPresenter;

class MobileLoginDismissListener implements DialogInterface.OnDismissListener {
    final MobileLoginFragment fragment;

    MobileLoginDismissListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((MobileLoginPresenter) fragment.getPresenter()).cancelPendingTasks();
    }
}
