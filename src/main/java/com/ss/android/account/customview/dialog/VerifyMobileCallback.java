/*
 * Handles the reply to sending a code to the entered mobile number. Success advances to the
 * auth-code dialog, error 1001 branches to the give-up dialog, and other errors only toast.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.v2.callback.ResultCallback;

class VerifyMobileCallback implements ResultCallback<Void> {
    final VerifyMobileClickListener listener;
    final String mobile;
    final DialogInterface dialog;
    final MobileNumInputDialog verifyDialog;

    VerifyMobileCallback(VerifyMobileClickListener clickListener, String mobile, DialogInterface dialogInterface, MobileNumInputDialog mobileDialog) {
        listener = clickListener;
        this.mobile = mobile;
        dialog = dialogInterface;
        verifyDialog = mobileDialog;
    }

    @Override
    public void onSuccess(Void result) {
        // false keeps the auth-code dialog out of password and code mode. dialog is the mobile
        // input dialog, passed on so a later successful submit can dismiss it.
        AccountDialogs.showAuthCodeDialog(listener.activity, mobile, dialog, false, listener.callback);
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object data) {
        if (errorCode == 1001) {
            AccountDialogs.sendEvent(listener.activity, "binding_mobile_error");
            // The ticket stays an empty string when data is not a TicketError, which includes null
            // data.
            String ticket = "";
            if (data instanceof AccountApiClient.TicketError) {
                ticket = ((AccountApiClient.TicketError) data).ticket;
            }
            AccountDialogs.showGiveUpDialog(listener.activity, errorMessage, ticket, mobile, verifyDialog, listener.callback);
            return;
        }
        // Any other error code only shows the message; no dialog is opened or closed.
        verifyDialog.showToast(errorMessage);
    }
}
