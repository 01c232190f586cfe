/*
 * Dialog button handler that, while the fragment is alive, dismisses the dialog and restores
 * interaction: it enables isLocked's interactive state, turns the info layer back on and calls
 * showAction(true, 4, false).
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ArticleDetailFragment fragment;

    ConfirmDialogListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // When the fragment is no longer alive nothing happens, not even the dismissal.
        if (this.fragment.isAlive()) {
            dialogInterface.dismiss();
            this.fragment.isLocked.setInteractiveEnabled(this.fragment.context, Boolean.valueOf(true));
            this.fragment.setDisableInfoLayer(false);
            this.fragment.showAction(true, 4, false);
        }
    }
}
