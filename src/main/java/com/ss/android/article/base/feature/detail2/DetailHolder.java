package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.dislike.DislikeDialog;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.feature.model.Article;

import java.util.ArrayList;

/**
 * Share-panel callback of the video detail page. A dislike with reasons from the detail info
 * opens the reason dialog and is sent when one is confirmed; without reasons it is sent at once.
 */
class DetailHolder implements VideoActionHelper.ShareCallback {

    final DetailVideoContentView host;

    DetailHolder(DetailVideoContentView host) {
        this.host = host;
    }

    @Override
    public void onDislike() {
        ArticleDetailInfo info = host.getCurrentArticleInfo();
        Article item = host.getCurrentItem();
        if (info != null && info.filterWords != null && !info.filterWords.isEmpty()
                && host.getActivity() != null && item != null) {
            DislikeDialog dialog = new DislikeDialog(host.getActivity(), info.filterWords, item.groupId);
            dialog.setCallback(new DetailActionCallback(this, info));
            dialog.show();
        } else if (host.getVideoDetailPage() != null) {
            host.getVideoDetailPage().onDislike(new ArrayList<StringFlagPair>(), false);
        }
    }

    @Override
    public void onFollowChanged(boolean followed) {
    }

    @Override
    public void onDismiss() {
    }
}
