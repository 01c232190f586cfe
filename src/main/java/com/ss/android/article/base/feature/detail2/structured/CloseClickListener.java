/*
 * Dismisses the dialog with code -5 on a click, which the dialog logs as close_button.
 */
package com.ss.android.article.base.feature.detail2.structured;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final StructuredInfoDialog dialog;

    CloseClickListener(final StructuredInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismissWithCode(-5);
    }
}
