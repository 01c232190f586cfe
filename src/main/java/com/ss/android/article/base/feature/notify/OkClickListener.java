/*
 * Click handler for the OK button of the full-screen welcome dialog. A plain view click does not
 * close a dialog, so this handler dismisses it first and then calls onConfirm on a non-null
 * callback.
 */
package com.ss.android.article.base.feature.notify;

import android.app.Dialog;
import android.view.View;

class OkClickListener implements View.OnClickListener {
        final NotifyDialogHelper owner;
        final Dialog dialog;
        final NotifyDialogHelper.DialogCallback callback;
        OkClickListener(NotifyDialogHelper owner, Dialog dialog, NotifyDialogHelper.DialogCallback callback) {
            this.owner = owner;
            this.dialog = dialog;
            this.callback = callback;
        }
        @Override public void onClick(final View v)
        {
            dialog.dismiss();
            if (callback != null)
            {
                callback.onConfirm();
            }
        }
    }
