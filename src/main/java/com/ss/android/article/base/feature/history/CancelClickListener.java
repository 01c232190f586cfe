/*
 * Negative-button handler for the clear-all confirmation dialog; it only dismisses the dialog and
 * leaves the history untouched.
 */
package com.ss.android.article.base.feature.history;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ClearClickListener clickParent;

    CancelClickListener(ClearClickListener clickParent) {
        this.clickParent = clickParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
