/*
 * Reports a tap on the first clarity button to the dialog's listener with index 0, and does
 * nothing if no listener was given.
 */
package com.ss.android.article.base.feature.action.download;

import android.view.View;

class ClarityHdListener implements View.OnClickListener {
    final ClarityDialog dialog;

    ClarityHdListener(ClarityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onClick(this.dialog, 0);
        }
    }
}
