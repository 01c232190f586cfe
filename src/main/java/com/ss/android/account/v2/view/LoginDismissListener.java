/*
 * Dismiss listener on the loading dialog. Any dismissal, whether from hideLoading, from
 * onDestroyView or by the user, makes the presenter cancel its pending tasks.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.v2.flow.PasswordLoginPresenter;

class LoginDismissListener implements DialogInterface.OnDismissListener{
    final PasswordLoginFragment fragment;

    LoginDismissListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((PasswordLoginPresenter) fragment.getPresenter()).cancelPendingTasks();
    }
}
