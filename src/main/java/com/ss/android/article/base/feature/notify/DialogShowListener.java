/*
 * Show and dismiss callbacks for the splash-ad download dialog. Each event goes to
 * NotifyDialogHelper.handleDialogState, which logs a permission request on show and a result on
 * dismiss.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class DialogShowListener extends DialogCallbacks.NoOpDialogCallbacks {
        final NotifyDialogHelper owner;
        DialogShowListener(NotifyDialogHelper owner) {
            this.owner = owner;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            owner.handleDialogState(dialog, true);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            owner.handleDialogState(dialog, false);
        }
    }
