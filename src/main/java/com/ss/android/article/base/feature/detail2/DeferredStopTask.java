/*
 * Runnable that, when run, calls resumeVideo(false) on the video controller captured at
 * construction; the detail page is stored with it, but run reads only the controller.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.video.VideoController;

class DeferredStopTask implements Runnable {

    final VideoDetailPage detailPage;

    final VideoController videoFragment;

    DeferredStopTask(final VideoDetailPage detailPage, final VideoController videoFragment) {
        this.detailPage = detailPage;
        this.videoFragment = videoFragment;
    }

    @Override
    public void run() {
        this.videoFragment.resumeVideo(false);
    }
}
