/*
 * Opens the comment input panel with empty text and a zero id on tap, provided the detail
 * presenter exists.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

class DetailInputClickListener implements View.OnClickListener {

    final DetailVideoContentView detail;

    DetailInputClickListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (detail.detailPresenter != null) {
            detail.detailPresenter.showCommentPanel("", 0L, true);
        }
    }
}
