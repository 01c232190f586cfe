/*
 * Dismiss listener for the step 2 loading dialog that cancels pending tasks on whichever presenter
 * the fragment holds. The two presenter types are each checked with instanceof and cast
 * separately, and any other presenter is left alone.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.v2.flow.RetrievePasswordStep2Presenter;
import com.ss.android.account.v2.flow.ResetPasswordPresenter;

class Step2DismissListener implements DialogInterface.OnDismissListener {
    final RetrievePasswordStep2Fragment fragment;

    Step2DismissListener(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Presenter presenter = fragment.getPresenter();
        if (presenter instanceof ResetPasswordPresenter) {
            ((ResetPasswordPresenter) presenter).cancelPendingTasks();
        } else if (presenter instanceof RetrievePasswordStep2Presenter) {
            ((RetrievePasswordStep2Presenter) presenter).cancelPendingTasks();
        }
    }
}
