/*
 * Handles the code step's submit button. It calls skipStep, and only when the validator accepts
 * the input does it hide the keyboard, show progress and submit the typed code.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final MobileInputs.CodeFragment host;

    SubmitClickListener(MobileInputs.CodeFragment codeFragment) {
        this.host = codeFragment;
    }

    @Override
    public void onClick(View v) {
        this.host.skipStep();
        if (this.host.codeValidator.validate()) {
            this.host.hideKeyboard(this.host.codeInput);
            this.host.showProgress();
            this.host.submitCode(this.host.codeInput.getText().toString(), null);
        }
    }
}
