/*
 * Dislike-dialog callback that, when the dislike is confirmed, sends the filter words of one
 * captured article detail to the video detail page.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.action.dislike.DislikeDialog;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;

class DetailActionCallback implements DislikeDialog.DislikeCallback {

    final DetailHolder detailHolder;
    /**
     * Captured at construction; confirmation uses these filter words, not whatever detail is
     * current when the user confirms.
     */
    final ArticleDetailInfo actionTarget;

    DetailActionCallback(DetailHolder holder, ArticleDetailInfo detailInfo) {
        this.detailHolder = holder;
        this.actionTarget = detailInfo;
    }

    @Override
    public void onConfirmed() {
        detailHolder.host.getVideoDetailPage().onDislike(actionTarget.filterWords, false);
    }
}
