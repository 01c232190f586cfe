/*
 * Connects the dialog's show and dismiss events to CommentDialog: showing raises the keyboard, and
 * dismissing saves or clears the draft. The other callbacks stay no-op.
 */
package com.ss.android.action.comment;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class CommentDialogListener extends DialogCallbacks.NoOpDialogCallbacks {

    final CommentDialog owner;

    CommentDialogListener(CommentDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.saveDraftOnDismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.showKeyboard();
    }

}
