/*
 * Handles the OK button in a fixed order: it runs the dialog's own onConfirmed hook, dismisses the
 * dialog, then notifies the external callback if one was set.
 */
package com.ss.android.article.base.feature.action.dislike;

import android.view.View;

class DislikeOkListener implements View.OnClickListener {
    final DislikeDialog dialog;

    DislikeOkListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onConfirmed();
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onConfirmed();
        }
    }
}
