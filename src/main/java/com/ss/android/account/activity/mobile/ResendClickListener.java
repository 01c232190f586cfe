/*
 * Resend button handler for the code step: it asks the fragment to send a new code with no
 * captcha.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

class ResendClickListener implements View.OnClickListener {

    final MobileInputs.CodeFragment fragment;

    ResendClickListener(MobileInputs.CodeFragment codeFragment) {
        this.fragment = codeFragment;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Disabled at once so repeated taps do not resend; the countdown enables it again when it
        // reaches zero.
        fragment.resendButton.setEnabled(false);
        fragment.resendCode((String)null);
    }

}
