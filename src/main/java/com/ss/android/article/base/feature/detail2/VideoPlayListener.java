/*
 * Auto-play listener that selects the coordinator's chosen next article on the detail page,
 * passing a flag word built from whether more items follow.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.video.AutoPlayCoordinator;

class VideoPlayListener implements AutoPlayCoordinator.OnAutoPlayListener {

    final DetailVideoContentView detailPage;

    VideoPlayListener(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onAutoPlay(final AutoPlayCoordinator.AutoPlayItem item) {
        if (item != null && item.cellRef != null) {
            // Bit 29 (536870912) is always set and bit 0 is added when the item has more, giving
            // 536870913. A null item or cell is ignored, and the selection result is not used.
            int flags = 536870912;
            if (item.hasMore) {
                flags = 536870913;
            }

            this.detailPage.selectAlbumItem(item.cellRef.article, flags);
        }

    }
}
