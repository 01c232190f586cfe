/*
 * Handles the next button of the first change-mobile step. Once the form validates, it stores both
 * entered values in the shared flow state. It then either sends the code at once, or first shows a
 * non-cancelable dialog whose continue button sends it.
 */
package com.ss.android.account.activity.mobile;

import android.content.Context;
import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

class NextClickListener implements View.OnClickListener {
    final MobileInputs.MobileChangeFragment fragment;

    NextClickListener(MobileInputs.MobileChangeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Nothing happens when there is no flow state or when any validator rule fails.
        if (fragment.state != null && fragment.mobileValidator.validate()) {
            fragment.hideKeyboard(fragment.mobileInput1);
            String mobile = fragment.mobileInput1.getText().toString();
            // The second field's text is stored as the country code; the code step later shows it
            // in its prompt and passes it to verifyCode.
            String countryCode = fragment.mobileInput2.getText().toString();
            fragment.state.mobile = mobile;
            fragment.state.countryCode = countryCode;
            // A static switch set through setConfirmBeforeSend and shared by every instance.
            if (MobileInputs.confirmBeforeSend) {
                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) fragment.getActivity());
                builder.setMessage(R.string.send_text_message_confirm);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.ssl_cancel, null);
                builder.setPositiveButton(R.string.ss_label_continue, new ConfirmClickListener(this));
                builder.show();
            } else {
                fragment.sendCode();
            }
        }
    }

}
