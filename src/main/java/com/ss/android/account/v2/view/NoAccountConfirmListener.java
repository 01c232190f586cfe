/*
 * Positive button of the no-account dialog. It reports account_not_exist_fast and posts a
 * MobileLoginFragment over MessageBus with the trimmed number and extra_auto_send_code set to
 * true.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ss.android.account.params.FragmentParams;
import com.ss.android.messagebus.MessageBus;

class NoAccountConfirmListener implements DialogInterface.OnClickListener{
    final PasswordLoginFragment fragment;

    NoAccountConfirmListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.reportEvent("account_not_exist_fast");
        dialog.dismiss();
        Bundle args = new Bundle();
        String mobile = fragment.mobileNumInput.getText().toString().trim();
        args.putString("extra_mobile_num", mobile);
        args.putBoolean("extra_auto_send_code", true);
        // From here on, the name fragment means the new MobileLoginFragment and shadows the field,
        // so every read of the login fragment must stay above this line.
        MobileLoginFragment fragment = MobileLoginFragment
                .newInstance(args);
        MessageBus
                .post(new FragmentParams(fragment));
    }
}
