/*
 * Submit handler for step 2 of password retrieval that works with either presenter the fragment
 * may hold. It passes the trimmed auth code and new password to the matching submit method.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.v2.flow.RetrievePasswordStep2Presenter;
import com.ss.android.account.v2.flow.ResetPasswordPresenter;

class ResetPasswordSubmitListener implements View.OnClickListener {
    final RetrievePasswordStep2Fragment fragment;

    ResetPasswordSubmitListener(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Presenter presenter = fragment.getPresenter();
        // ResetPasswordPresenter comes from RetrievePasswordStep2Fragment and
        // RetrievePasswordStep2Presenter from RetrievePasswordStep2MobileFragment; with any other
        // presenter the click does nothing.
        if (presenter instanceof ResetPasswordPresenter) {
            ((ResetPasswordPresenter) presenter).submitPasswordReset(
                    fragment.authCodeInput.getText().toString().trim(),
                    fragment.passwordInput.getText().toString().trim());
        } else if (presenter instanceof RetrievePasswordStep2Presenter) {
            ((RetrievePasswordStep2Presenter) presenter).submit(
                    fragment.authCodeInput.getText().toString().trim(),
                    fragment.passwordInput.getText().toString().trim());
        }
    }
}
