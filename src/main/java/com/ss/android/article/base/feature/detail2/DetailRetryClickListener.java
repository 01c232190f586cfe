/*
 * Retry button listener that reloads its detail's article view on every click.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

class DetailRetryClickListener implements View.OnClickListener {

    final DetailVideoContentView detail;

    DetailRetryClickListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.refreshArticleView();
    }
}
