/*
 * Click listener that retries loading comments when the detail holder's footer is a comment
 * footer; any other footer ignores the click.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final DetailVideoContentView detail;

    DetailClickListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // The instanceof test also turns a null footer into a no-op.
        if (detail.detailHolder.footer instanceof DetailVideoContentView.CommentFooterHolder) {
            ((DetailVideoContentView.CommentFooterHolder) detail.detailHolder.footer).onRetry();
        }
    }
}
