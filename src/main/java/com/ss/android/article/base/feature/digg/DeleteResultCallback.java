/*
 * Receives the result of the clear-all delete: operation code 2 shows the delete_fail message as a
 * toast on the activity, reached through the listener chain; any other code is ignored.
 */
package com.ss.android.article.base.feature.digg;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ResultCallback;

class DeleteResultCallback implements ResultCallback<Void> {
    final ClearConfirmListener owner;

    DeleteResultCallback(ClearConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int operation, String errorCode, Void o) {
        switch (operation) {
            case 2:
                ToastHelper.showToast(owner.owner.activity, owner.owner.activity.getString(R.string.delete_fail));
        }
    }
}
