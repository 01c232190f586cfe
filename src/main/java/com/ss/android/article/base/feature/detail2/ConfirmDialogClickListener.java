/*
 * Dialog button handler that turns the interactive setting on in the app config and then scrolls
 * the page to its comment area.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final DetailVideoContentView detailPage;

    ConfirmDialogClickListener(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // If the page's view is no longer valid the click does nothing, not even dismissing the
        // dialog.
        if (this.detailPage.isViewValid()) {
            dialog.dismiss();
            this.detailPage.appConfig.setInteractiveEnabled(this.detailPage.mContext, true);
            this.detailPage.scrollToComment(true, 4, false);
        }
    }
}
