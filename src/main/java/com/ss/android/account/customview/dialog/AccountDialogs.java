/*
 * Builds and shows the dialogs of two flows: binding a mobile number, and setting a password
 * before leaving. The bind flow starts in showBindMobileDialog, whose verify button sends a code.
 * Through VerifyMobileCallback, that send leads either to the auth-code dialog or, on error 1001,
 * to the give-up dialog and then the confirm-bind dialog. The password flow goes from
 * showExitPasswordDialog to showSetPasswordDialog. Later bind steps receive the first input dialog
 * and the caller's DialogCallback, so they can close that dialog and report the result.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.account.user.PlatformAccount;
import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

/**
 * Shows the dialogs of the mobile binding and password setting flows.
 */
public class AccountDialogs {
    /**
     * A null activity shows nothing and no callback is called. The cancel button cancels rather
     * than dismisses, so DialogCancelCallbackListener still reports onCancel.
     */
    public static void showBindMobileDialog(Activity activity, final DialogCallback callback) {
        if (activity != null) {
            final MobileNumInputDialog inputDialog = new MobileNumInputDialog.Builder(activity).setTitle(activity.getString(R.string.bind_mobile)).setMessage(activity.getString(R.string.account_auto_register_hint)).setPositiveButton(activity.getString(R.string.account_verify), new VerifyMobileClickListener(activity, callback)).setNegativeButton(activity.getString(R.string.cancel), new CancelBindListener()).build();
            inputDialog.setOnCancelListener(new DialogCancelCallbackListener(callback));
            inputDialog.show();
        }
    }

    /**
     * Cancelling this dialog, by its cancel button or otherwise, also cancels inputDialog through
     * BindDialogCancelListener.
     */
    static void showGiveUpDialog(Activity activity, String message, final String ticket, final String mobile, final DialogInterface inputDialog, final DialogCallback callback) {
        if (activity != null) {
            final SSAlertDialog bindDialog = DialogHelper.createAlertDialogBuilder(activity).setMessage(message).setPositiveButton(activity.getString(R.string.account_give_up_original_account), new GiveUpConfirmListener(activity, ticket, mobile, inputDialog, callback)).setNegativeButton(activity.getString(R.string.cancel), new CancelGiveUpListener()).create();
            bindDialog.setOnCancelListener(new BindDialogCancelListener(activity, inputDialog));
            bindDialog.show();
        }
    }

    /**
     * The ticket goes to the confirm button's BindingAbandonClickListener, and inputDialog goes to
     * the cancel listener.
     */
    static void showConfirmBindDialog(final Activity activity, String message, final String ticket, final DialogInterface inputDialog, final DialogCallback callback) {
        if (activity != null) {
            final SSAlertDialog bindDialog = DialogHelper.createAlertDialogBuilder(activity).setMessage(message).setPositiveButton(activity.getString(R.string.confirm), new BindingAbandonClickListener(activity, ticket, inputDialog, callback)).setNegativeButton(activity.getString(R.string.cancel), new CancelConfirmListener()).create();
            bindDialog.setOnCancelListener(new DialogCancelListener(inputDialog));
            bindDialog.show();
        }
    }

    /**
     * PwdMode sets both password mode and code mode, and the bind flow passes false. The previous
     * button dismisses only this dialog. inputDialog is reached only on the verify path, through
     * BindMobileClickListener and then BindMobileCallback.
     */
    static void showAuthCodeDialog(Activity activity, String mobile, DialogInterface inputDialog, boolean PwdMode, DialogCallback callback) {
        new AuthCodeInputDialog.Builder(activity).setTitle(activity.getString(R.string.account_verify_mobile_num)).setInputHint(activity.getString(R.string.account_input_auth_code)).setPhoneNumber(mobile).setTips(activity.getString(R.string.account_has_sent_auth_code, mobile)).setResendSeconds(8).setPasswordMode(PwdMode).setCodeMode(PwdMode).enableCountdown().setConfirmListener(new ResendAuthCodeListener(activity, mobile)).setPositiveButton(activity.getString(R.string.account_verify), new BindMobileClickListener(mobile, activity, inputDialog, callback)).setNegativeButton(activity.getString(R.string.account_previous), new DismissOnClickListener()).build().show();
    }

    /**
     * Cancel only dismisses and never calls callback. The callback travels on to
     * showSetPasswordDialog through the confirm button.
     */
    public static void showExitPasswordDialog(final Activity activity, final ResultCallback<Void> callback) {
        DialogHelper.createAlertDialogBuilder(activity).setTitle(activity.getString(R.string.account_verify_mobile_num)).setMessage(activity.getString(R.string.account_need_password_tips)).setPositiveButton(activity.getString(R.string.confirm), new ExitPasswordConfirmListener(activity, callback)).setNegativeButton(activity.getString(R.string.cancel), new DismissExitListener()).show();
        sendEvent(activity, "exit_password_pop");
    }

    /**
     * Only a successful submit or an error reaches callback. The cancel button just logs and
     * dismisses.
     */
    static void showSetPasswordDialog(final Activity activity, final ResultCallback<Void> callback) {
        // Requires PlatformAccount.MOBILE to hold the bound mobile, because the tip reads
        // it. The resend countdown is 13 seconds.
        new AuthCodeInputDialog.Builder(activity).setTitle(activity.getString(R.string.account_set_password)).setInputHint(activity.getString(R.string.account_input_auth_code)).setTips(activity.getString(R.string.account_has_sent_auth_code, PlatformAccount.MOBILE.screenName)).enableCountdown().setPasswordMode(true).setResendSeconds(13).setConfirmListener(new ResendDefaultCodeListener(activity)).setPositiveButton(activity.getString(R.string.account_confirm_and_logout), new SetPasswordConfirmListener(activity, callback)).setNegativeButton(activity.getString(R.string.cancel), new ExitPasswordCancelListener(activity)).show();
    }

    /**
     * Single logging point for these flows, with the false flag passed for every event.
     */
    static void sendEvent(Context context, String tag) {
        EventLogger.logRegisterEvent(context, tag, false);
    }

    /**
     * onCancel follows cancellation of the mobile input dialog, and onConfirm follows a successful
     * code submit. DialogCancelCallbackListener and BindMobileCallback both skip a null callback.
     */
    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }
}
