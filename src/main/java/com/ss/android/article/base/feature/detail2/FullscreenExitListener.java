/*
 * Close listener for the video controller that exits the detail page when the player is closed and
 * released.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.video.VideoController;

class FullscreenExitListener implements VideoController.CloseListener {

    final VideoDetailPage detailPage;

    FullscreenExitListener(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onClose(final boolean released) {
        // A close without release, or after the page view is gone, leaves the page open; the exit
        // reuses the close button's reason string.
        if (this.detailPage.isViewValid() && released) {
            this.detailPage.exitPage("page_close_button");
        }
    }
}
