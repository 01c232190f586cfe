/*
 * Negative button of the clear-all confirmation dialog; pressing it only dismisses the dialog and
 * leaves the list as it is.
 */
package com.ss.android.article.base.feature.digg;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ClearClickListener owner;

    CancelClickListener(ClearClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
