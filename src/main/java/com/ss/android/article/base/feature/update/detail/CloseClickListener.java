/*
 * Closes the dialog with code -5, which CommentDetailDialog.dismissInternal logs as close type
 * close_button.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DiggFloatDialog dialog;

    CloseClickListener(DiggFloatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissWithCode(-5);
    }
}
