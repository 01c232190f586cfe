package com.ss.android.article.base.feature.update.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the send button enabled only while the input holds more than whitespace.
 */
class CommentTextWatcher implements TextWatcher {

	private final CommentDialog dialog;

	CommentTextWatcher(CommentDialog commentDialog) {
		this.dialog = commentDialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.updateSendEnabled();
	}
}
