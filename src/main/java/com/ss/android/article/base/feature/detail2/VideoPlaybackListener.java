/*
 * Visibility listener that reacts when the video toolbar's visibility changes with fullscreen. For
 * display type 0 it hides the page toolbar in fullscreen. It also turns off sliding on the video
 * detail page during fullscreen and restores it afterwards, then forwards the change to every
 * listener queued on the page.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.feature.video.VisibilityListener;

import java.util.Iterator;

class VideoPlaybackListener implements VisibilityListener {

    final DetailVideoContentView detailPage;

    /**
     * Whether the page was slideable when fullscreen began; it is kept between calls so that
     * leaving fullscreen restores only what entering turned off.
     */
    private boolean wasDetailVisible;

    VideoPlaybackListener(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onToolBarVisibilityChanged(final boolean fullscreen) {
        // The toolbar is toggled only while the view is valid and the display type is 0; it is
        // shown again when fullscreen ends.
        if (this.detailPage.isViewValid() && this.detailPage.getCurrentDisplayType() == 0) {
            this.detailPage.setToolBarVisibility(!fullscreen);
        }

        final Page page = this.detailPage.getVideoDetailPage();
        if (fullscreen) {
            // Entering fullscreen remembers and disables sliding, and leaving re-enables it only
            // if it was on before, so a page that was never slideable stays that way.
            this.wasDetailVisible = page.isSlideable();
            if (this.wasDetailVisible) {
                page.setSlideable(false);
            }
        } else if (this.wasDetailVisible) {
            page.setSlideable(true);
        }

        // Each queued listener gets the same flag after the page's own handling; a null queue is
        // skipped.
        if (this.detailPage.videoListenerQueue != null) {
            final Iterator iterator = this.detailPage.videoListenerQueue.iterator();

            while (iterator.hasNext()) {
                ((VisibilityListener) iterator.next()).onToolBarVisibilityChanged(fullscreen);
            }
        }
    }
}
