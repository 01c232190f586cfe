package com.ss.android.article.base.feature.detail.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the publish button of the comment dialog in step with the text: enabled only while the
 * input holds more than whitespace.
 */
class CommentTextWatcher implements TextWatcher {

    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.submitComment();
    }
}
