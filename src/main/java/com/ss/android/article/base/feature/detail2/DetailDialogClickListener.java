/*
 * Dialog button listener that dismisses the dialog only while the detail view is still valid;
 * otherwise the click leaves the dialog as it is.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.DialogInterface;

class DetailDialogClickListener implements DialogInterface.OnClickListener {

    final DetailVideoContentView detail;

    DetailDialogClickListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (detail.isViewValid()) {
            dialog.dismiss();
        }
    }
}
