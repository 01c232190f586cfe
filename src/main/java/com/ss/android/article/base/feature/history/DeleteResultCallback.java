/*
 * Receives the result of the clear-all deletion and shows a toast when it reports failure.
 */
package com.ss.android.article.base.feature.history;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ResultCallback;

class DeleteResultCallback implements ResultCallback<Void> {
    final ConfirmDeleteListener confirmListener;

    DeleteResultCallback(ConfirmDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(int type, String message, Void nullArg) {
        switch (type) {
            // Only type 2 shows the delete-failure toast. Every other result type returns without
            // feedback, because the list was already cleared before the request was made.
            case 2:
                ToastHelper.showToast(this.confirmListener.clickParent.activity, this.confirmListener.clickParent.activity.getString(R.string.delete_fail));
                return;
            default:
                return;
        }
    }
}
