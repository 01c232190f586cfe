/*
 * Picks and plays the next album or related video for the player's album controls. findNextItem
 * asks AutoPlayCoordinator for a follow-up to the current article among the related data, album
 * data and the given items, and wraps the result as an AlbumItem. playItem hands such an item back
 * to the page's selectAlbumItem with a flag word.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.VideoControls;

import java.util.List;

class AlbumNavigationCallback implements VideoControls.AlbumCallback {

    final DetailVideoContentView detailPage;

    AlbumNavigationCallback(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public VideoControls.AlbumItem findNextItem(final List<VideoControls.AlbumItem> items) {
        VideoControls.AlbumItem nextItem = null;
        // Returns null, meaning no next item, until the detail holder and its related holder
        // exist.
        if (this.detailPage.detailHolder != null && this.detailPage.detailHolder.relatedHolder != null) {
            final List<Article> albumData = this.detailPage.getAlbumData();
            final CellRef relatedRef = AutoPlayCoordinator.findRelatedVideo(this.detailPage.currentArticle, this.detailPage.detailHolder.relatedHolder.relatedData, albumData, items);
            if (relatedRef != null && relatedRef.article != null) {
                nextItem = new VideoControls.AlbumItem(relatedRef.article);
                // The item counts as from the album only when the page has non-empty album data,
                // whichever list the coordinator picked it from.
                nextItem.fromAlbum = !CollectionUtils.isEmpty(albumData);
            }
        }

        return nextItem;
    }

    @Override
    public boolean playItem(final VideoControls.AlbumItem item) {
        int result = 0;
        if (item != null) {
            if (item.fromAlbum) {
                result = 1;
            }

            // Bit 0 is set for album items and bit 30 (1073741824) is always set; an album item
            // gives 1073741825, a related item 1073741824.
            final int flags = result | 1073741824;
            result = this.detailPage.selectAlbumItem(item.article, flags) ? 1 : 0;
        }

        // A null item returns false without selecting anything; otherwise the result is
        // selectAlbumItem's answer.
        return result != 0;
    }
}
