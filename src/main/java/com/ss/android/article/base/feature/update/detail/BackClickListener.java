/*
 * Click listener that closes the comment detail dialog by calling its dismissWithCode with code -5
 * on each tap.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CommentDetailDialog view;

    BackClickListener(CommentDetailDialog dialog) {
        view = dialog;
    }

    @Override
    public void onClick(View button) {
        view.dismissWithCode(-5);
    }
}
