/*
 * Receives the result of the bind-mobile dialog opened by UnbindConfirmListener. On confirm it
 * refreshes the user info through AccountManager, using the activity of the fragment held by the
 * confirm listener; on cancel it does nothing.
 */
package com.ss.android.article.base.feature.user.account;

import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountDialogs;

class UnbindResultListener implements AccountDialogs.DialogCallback {

    final UnbindConfirmListener confirmListener; 

    UnbindResultListener(UnbindConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onConfirm() {
        AccountManager.getInstance().refreshUserInfo(confirmListener.fragment.getActivity());
    }

    @Override
    public void onCancel() {
        // NO OP
    }
}
