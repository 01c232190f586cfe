/*
 * Links CommentDialog's show and dismiss events to focusInput and dispatchComment, so each show
 * restores a draft and each dismiss may save one.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class DialogEventsListener extends DialogCallbacks.NoOpDialogCallbacks {
	private final CommentDialog dialog;

	DialogEventsListener(CommentDialog commentDialog) {
		this.dialog = commentDialog;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
	    this.dialog.dispatchComment();
    }

	@Override
    public void onShow(DialogInterface dialog) {
	    this.dialog.focusInput();
    }
}
