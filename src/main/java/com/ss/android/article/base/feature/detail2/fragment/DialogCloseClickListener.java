/*
 * View click handler that dismisses the given dialog, but only while the fragment is still alive.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final Dialog dialog;
    final ArticleDetailFragment fragment;

    DialogCloseClickListener(ArticleDetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If the fragment is gone, the tap is ignored and the dialog stays open.
        if (this.fragment.isAlive()) {
            this.dialog.dismiss();
        }
    }
}
