package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.v2.callback.ResultCallback;

/**
 * On success it moves to code entry; error 1001 opens the give up path.
 */
class VerifyMobileCallback implements ResultCallback<Void> {
    final VerifyMobileClickListener listener;
    final String mobile;
    final DialogInterface dialog;
    final MobileNumInputDialog verifyDialog;

    VerifyMobileCallback(VerifyMobileClickListener clickListener, String str, DialogInterface dialogInterface, MobileNumInputDialog mobileDialog) {
        listener = clickListener;
        mobile = str;
        dialog = dialogInterface;
        verifyDialog = mobileDialog;
    }

    @Override
    public void onSuccess(Void result) {
        // The number dialog is left open behind the code dialog, with password mode off.
        AccountDialogs.showAuthCodeDialog(listener.activity, mobile, dialog, false, listener.callback);
    }

    @Override
    public void onError(int i, String str, Object obj) {
        if (i == 1001) {
            AccountDialogs.sendEvent(listener.activity, "binding_mobile_error");
            String str2 = "";
            // Without a TicketError the ticket stays empty and is still passed on.
            if (obj instanceof AccountApiClient.TicketError) {
                str2 = ((AccountApiClient.TicketError) obj).ticket;
            }
            AccountDialogs.showGiveUpDialog(listener.activity, str, str2, mobile, verifyDialog, listener.callback);
            // This return skips the toast, since the give up dialog already shows the message.
            return;
        }
        verifyDialog.showToast(str);
    }
}
