/*
 * Dialog button handler that only dismisses the dialog, and does so only while the fragment is
 * alive.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ArticleDetailFragment fragment;

    DismissClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.fragment.isAlive()) {
            // Unlike ConfirmDialogListener, this changes no fragment state.
            dialogInterface.dismiss();
        }
    }
}
