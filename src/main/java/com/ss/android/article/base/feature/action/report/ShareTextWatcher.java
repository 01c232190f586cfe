package com.ss.android.article.base.feature.action.report;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the report dialog when the typed reason changes, so the publish button follows it.
 */
class ShareTextWatcher implements TextWatcher {
    final ReportDialog dialog;

    ShareTextWatcher(ReportDialog dialog) {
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
        dialog.onShareTextChanged();
    }
}
