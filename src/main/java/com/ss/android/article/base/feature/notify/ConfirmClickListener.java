/*
 * Positive-button handler of the standard welcome alert: it forwards the click to the welcome
 * callback's onConfirm and does nothing more when that callback is null.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
        final NotifyDialogHelper owner;
        final NotifyDialogHelper.DialogCallback callback;
        ConfirmClickListener(NotifyDialogHelper owner, NotifyDialogHelper.DialogCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }
        @Override public void onClick(final DialogInterface dialog, final int which) {
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }
