/*
 * Attached by RetrievePasswordFragment.showLoading to its loading dialog; any dismissal, including
 * one from hideLoading, cancels the pending tasks of FindPasswordPresenter.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.v2.flow.FindPasswordPresenter;

class RetrievePasswordDismissListener implements DialogInterface.OnDismissListener {
    final RetrievePasswordFragment fragment;

    RetrievePasswordDismissListener(RetrievePasswordFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((FindPasswordPresenter) fragment.getPresenter()).cancelPendingTasks();
    }
}
