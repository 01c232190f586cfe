/*
 * Container listener that lets the video controller ask the detail page about follow-up playback.
 * It uses the page's AutoPlayCoordinator to decide whether fullscreen is kept, whether a next
 * video exists, and to start the next detail video when playback completes. Release, percent and
 * play events are ignored.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.VideoController;

class AutoPlayCallback implements VideoController.ContainerListener {

    final DetailVideoContentView detailPage;

    AutoPlayCallback(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public boolean keepFullscreen() {
        final AutoPlayCoordinator coordinator = this.detailPage.getAutoPlayCoordinator();
        // Fullscreen is kept for the next video only when detail auto-play is on and list
        // auto-play is off.
        return coordinator != null && coordinator.isAutoPlayEnabled() && !coordinator.isListAutoPlayEnabled();
    }

    @Override
    public void onRelease(final boolean replaced) {
    }

    @Override
    public boolean hasNextVideo() {
        // Without the detail holder and its related holder there is no related data, so no next
        // video is reported.
        final boolean hasRelated = this.detailPage.detailHolder != null && this.detailPage.detailHolder.relatedHolder != null;
        boolean canShow = false;
        if (hasRelated) {
            final AutoPlayCoordinator coordinator = this.detailPage.getAutoPlayCoordinator();
            if (coordinator != null) {
                // The current article is wrapped in a CellRef with an empty string and 0 as its
                // other arguments; the coordinator decides from it, the related data and the album
                // data.
                canShow = coordinator.autoPlayDetailNext(new CellRef("", 0L, this.detailPage.currentArticle), this.detailPage.detailHolder.relatedHolder.relatedData, this.detailPage.getAlbumData());
            }
        }

        return canShow;
    }

    @Override
    public void onPlayComplete() {
        // The next video is started only when related data exists and mAdId is 0 or less; with a
        // positive mAdId playback stops at the end.
        if (this.detailPage.detailHolder != null && this.detailPage.detailHolder.relatedHolder != null && this.detailPage.mAdId <= 0L) {
            this.detailPage.getAutoPlayCoordinator().autoPlayDetail(this.detailPage.getVideoController(), this.detailPage.currentArticle, this.detailPage.detailHolder.relatedHolder.relatedData, this.detailPage.getAlbumData());
        }

    }

    @Override
    public void onPlayPercentReached() {
    }

    @Override
    public void onPlayEvent(final int what, final int extra, final boolean flag) {
    }
}
