/*
 * Carries an already-cached article detail to ArticleDetailLoader.notifyArticleLoaded when run.
 * requestArticleDetailCached posts it to its TaskQueue on a cache hit, so the listener gets the
 * same callback as after a background load.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.FeedItem;

class ArticleDetailPostRunnable implements Runnable {

    final ArticleDetailLoader presenter;
    final Article article;
    final FeedItem item;
    final ArticleDetailExtra detail;

    ArticleDetailPostRunnable(ArticleDetailLoader presenter, Article article, FeedItem item,
                              ArticleDetailExtra detail) {
        this.presenter = presenter;
        this.article = article;
        this.item = item;
        this.detail = detail;
    }

    @Override
    public void run() {
        presenter.notifyArticleLoaded(article, item,  detail);
    }
}
