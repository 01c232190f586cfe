/*
 * Keeps the video title within 30 characters and enables publishing only when the title is not
 * empty. When an edit goes over the limit, it shows a toast and trims characters just before the
 * cursor.
 */
package com.ss.android.mediamaker.video;

import android.text.Editable;
import android.text.TextWatcher;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;

/**
 * Limit the max length of title.
 */
class TitleLengthWatcher implements TextWatcher {

    final VideoEditFragment view;

    private int maxLength = 30;
    private int selectionStart;
    private int selectionEnd;

    TitleLengthWatcher(VideoEditFragment view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The first edit sets the fragment's loading flag; later edits leave it as it is.
        if (!view.loading) {
            view.loading = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.setPublishEnabled(s.length() != 0);

        selectionStart = view.titleEdit.getSelectionStart();
        selectionEnd = view.titleEdit.getSelectionEnd();
        if (s.length() > maxLength) {
            // The watcher detaches itself so the deletes and setText below do not call
            // afterTextChanged again; it reattaches at the end.
            view.titleEdit.removeTextChangedListener(this);
            //warn that the title is too long.
            ToastHelper.showToast(view.getContext(), R.string.video_edit_title_toast);
            // For example, 32 characters with the cursor at 32: delete(31,32) runs, then
            // delete(30,31), leaving 30 characters with the cursor at 30.
            while (s.length() > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            view.titleEdit.setText(s);
            view.titleEdit.setSelection(selectionStart);
            view.titleEdit.addTextChangedListener(this);
        }
    }

}
