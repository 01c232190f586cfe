/*
 * Click handler that asks the video detail page to retry loading its content.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {

    final VideoDetailPage detailPage;

    DetailActionClickListener(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onClick(final View view) {
        this.detailPage.retryLoad();
    }
}
