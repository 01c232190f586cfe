/*
 * Click handler for the cancel button of the full-screen welcome dialog. That dialog's buttons are
 * plain views and do not close it, so this handler dismisses it first and then reports onCancel to
 * the callback.
 */
package com.ss.android.article.base.feature.notify;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
        final NotifyDialogHelper owner;
        final Dialog dialog;
        final NotifyDialogHelper.DialogCallback callback;
        CancelClickListener(NotifyDialogHelper owner, Dialog dialog, NotifyDialogHelper.DialogCallback callback) {
            this.owner = owner;
            this.dialog = dialog;
            this.callback = callback;
        }
        @Override public void onClick(final View v)
        {
            dialog.dismiss();
            // The callback is whatever showWelcomeDialog received, so a null one just skips the
            // report.
            if (callback != null)
            {
                callback.onCancel();
            }
        }
    }
