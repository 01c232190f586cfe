/*
 * Confirm handler for step 1 that passes the trimmed mobile number to
 * FindPasswordPresenter.submitMobileNumber; the button only takes clicks after updateConfirmButton
 * has enabled it.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.FindPasswordPresenter;

class RetrievePasswordSubmitListener implements View.OnClickListener {
    final RetrievePasswordFragment fragment;

    RetrievePasswordSubmitListener(RetrievePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((FindPasswordPresenter) fragment.getPresenter()).submitMobileNumber(
                fragment.mobileNumInput.getText().toString().trim());
    }
}
