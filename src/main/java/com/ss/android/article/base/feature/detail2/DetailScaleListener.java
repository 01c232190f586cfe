package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.video.VideoController;

/**
 * When the player changes size (fullscreen or a new container size), a zoomed portrait player on
 * the detail page is collapsed back to its normal height.
 */
class DetailScaleListener implements VideoController.VideoScaleListener {

    final DetailVideoContentView detail;

    DetailScaleListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onScaleChanged(boolean fullscreen) {
        detail.checkVideoPositionChange();
    }
}
