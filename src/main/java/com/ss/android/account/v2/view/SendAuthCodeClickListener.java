/*
 * Send-code handler for step 2 that asks whichever presenter the fragment holds,
 * ResetPasswordPresenter or RetrievePasswordStep2Presenter, to send a code, in both cases with
 * true. Any other presenter type makes the click do nothing, and while updateResendCountdown keeps
 * the link disabled, no clicks arrive.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.v2.flow.RetrievePasswordStep2Presenter;
import com.ss.android.account.v2.flow.ResetPasswordPresenter;

class SendAuthCodeClickListener implements View.OnClickListener {
    final RetrievePasswordStep2Fragment fragment;

    SendAuthCodeClickListener(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Presenter presenter = fragment.getPresenter();
        if (presenter instanceof ResetPasswordPresenter) {
            ((ResetPasswordPresenter) presenter).sendCode(true);
        } else if (presenter instanceof RetrievePasswordStep2Presenter) {
            ((RetrievePasswordStep2Presenter) presenter).sendCode(true);
        }
    }
}
