/*
 * Forwards clicks on the send button to CommentDialog.onSendClicked, which handles login before
 * submitting.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	
	private final CommentDialog dialog;

	SendClickListener(CommentDialog commentDialog) {
		this.dialog = commentDialog;
	}

	@Override
    public void onClick(View v) {
		dialog.onSendClicked();
    }
}
