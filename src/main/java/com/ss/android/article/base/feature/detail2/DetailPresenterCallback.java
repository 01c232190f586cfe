/*
 * Receives article loading results from ArticleDetailLoader for a VideoDetailPage and decides what
 * the page does next. The cached article load and the full detail load both go through
 * handleLoadResult, which reports deleted articles, fills a missing article from the extra model,
 * and then starts video playback, requests the full detail from the network, or shows the empty
 * state. Media, status, text and comment callbacks are ignored.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.model.MediaResult;

/**
 * Presenter listener callback.
 */
class DetailPresenterCallback implements ArticleDetailLoader.ArticleDetailListener {

    final VideoDetailPage host;

    DetailPresenterCallback(VideoDetailPage host) {
        this.host = host;
    }

    @Override
    public void onMediaLoaded(String url, long adId, MediaResult entry) {

    }

    @Override
    public void onStatusLoaded(CommentRequest request, boolean hasMore) {

    }

    @Override
    public void onArticleDetailLoaded(String tip, Article article, ArticleDetailExtra extra) {
        // The article doubles as the feed item, and fromCache is false, so an article still
        // missing after this result ends in the empty state rather than another request.
        handleLoadResult(article, article, extra, false);
    }

    @Override
    public void onArticleLoaded(Article article, FeedItem feed, ArticleDetailExtra extra) {
        // A cache result may trigger one network detail request, whose answer comes back through
        // onArticleDetailLoaded.
        handleLoadResult(article, feed, extra, true);
    }

    @Override
    public void onArticleTextLoaded(Article article, ArticleDetailExtra extra) {

    }

    @Override
    public void onArticleCommentLoaded(Article item, ArticleDetailInfo info) {

    }

    private void handleLoadResult(Article article, FeedItem feed, ArticleDetailExtra extra, boolean fromCache) {
        // Results that arrive after the page's view is gone are dropped.
        if (host.isViewValid()) {
            if (extra != null) {
                // A flagged extra hands the deleted article straight to onArticleDeleted and skips the rest.
                if (extra.flag) {
                    host.onArticleDeleted(article);
                    return;
                } else if (host.article == null && extra.extraModel != null) {
                    // Fills the article only when the page has none, copying its group flags and
                    // article type with it; an existing article is never replaced here.
                    host.article = extra.extraModel;
                    host.groupFlags = host.article.groupFlags;
                    host.articleType = host.article.articleType;
                }
            }
            if (host.article == null) {
                // Requests the full detail only for a cache result with a feed item while the
                // network is up; otherwise the page shows no data.
                if (fromCache && NetworkUtils2.isNetworkAvailable() && feed != null) {
                    // Called first so detailPresenter is set before the request below uses it.
                    host.ensurePresenter();
                    host.detailPresenter.requestArticleDetail(feed.buildKey(), article, feed);
                } else {
                    host.errorView.showNoData();
                }
            } else {
                host.tryPlayVideo();
            }
        }
    }
}
