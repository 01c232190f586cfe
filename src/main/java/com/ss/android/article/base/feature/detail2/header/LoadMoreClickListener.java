/*
 * Expands a shortened related-videos list. On tap it adds every entry from relatedVideoSection to
 * the end onto the given layout, hides the load-more row and logs the event. The entries before
 * relatedVideoSection are already there from RelatedVideosHolder.bindData, which makes a new
 * listener on each bind.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.common.event.EventLogger;

class LoadMoreClickListener implements View.OnClickListener {
    final ArticleDetailInfo data;
    final LinearLayout layout;
    final /*inner*/RelatedVideosHolder owner;

    LoadMoreClickListener(RelatedVideosHolder owner, ArticleDetailInfo data, LinearLayout layout) {
        this.owner = owner;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (this.data != null && this.data.relatedVideos != null && layout != null) {
            for (int i = this.data.relatedVideoSection; i < this.data.relatedVideos.size(); ++i) {
                this.owner.addRelatedItem(layout, this.data.relatedVideos.get(i));
            }
            // Hiding the row stops a second tap from adding the same items again.
            this.owner.moreLayout.setVisibility(View.GONE);
            EventLogger.onEvent(this.owner.context, "video", "detail_loadmore_relatedVideo");
        }
    }
}
