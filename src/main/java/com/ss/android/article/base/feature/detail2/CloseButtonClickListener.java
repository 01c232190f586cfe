/*
 * Click handler for the page's close button that exits the detail page, tagging the exit with
 * "page_close_button".
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {

    final VideoDetailPage detailPage;

    CloseButtonClickListener(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onClick(final View view) {
        this.detailPage.exitPage("page_close_button");
    }
}
