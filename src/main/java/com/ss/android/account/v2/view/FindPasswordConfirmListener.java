/*
 * Positive button of the find-password dialog. It reports login_pop_confirm, closes the dialog,
 * builds a RetrievePasswordFragment prefilled with the trimmed mobile number, and then logs
 * click_find_password.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;
import com.ss.android.common.event.EventLogger;
import android.os.Bundle;

import com.ss.android.account.params.FragmentParams;
import com.ss.android.messagebus.MessageBus;

class FindPasswordConfirmListener implements DialogInterface.OnClickListener{
    final PasswordLoginFragment fragment;

    FindPasswordConfirmListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.reportEvent("login_pop_confirm");
        // dismiss() rather than cancel(), so FindPasswordDismissListener does not also report
        // login_pop_cancel.
        dialogInterface.dismiss();
        Bundle mobileFragmentParams = new Bundle();
        String mobile = fragment.mobileNumInput.getText().toString().trim();
        mobileFragmentParams.putString("extra_mobile_num", mobile);
        RetrievePasswordFragment mobileFragment =
                RetrievePasswordFragment.newInstance(mobileFragmentParams);
        // The fragment is not shown here; it is handed to MessageBus inside a FragmentParams for
        // its subscribers.
        MessageBus.post(new FragmentParams(mobileFragment));
        EventLogger.logEvent(fragment.getActivity(), "register_new",
                "click_find_password", 0L, 0L, fragment.eventParams);
    }
}
