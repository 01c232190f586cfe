/*
 * Show and dismiss callbacks for the phone-permission pre-prompt. Both only feed
 * NotifyDialogHelper.handleDialogState, so closing the prompt starts nothing; the Next button's
 * request carries the flow.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class ShowDismissListener extends DialogCallbacks.NoOpDialogCallbacks {
        final NotifyDialogHelper owner;
        ShowDismissListener(NotifyDialogHelper owner) {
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
