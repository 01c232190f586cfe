/*
 * Loads article detail when requestArticleDetailCached finds no usable cache entry. The background
 * step calls loadArticleDetailFromCache, passing reload as true only when no Article was supplied.
 * The post step hands article, item and result to notifyArticleLoaded, the same path a cache hit
 * takes through ArticleDetailPostRunnable.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.model.FeedItem;

class ArticleDetailByIdCallback implements AsyncLoader.Callback<String, Article, FeedItem, Void, ArticleDetailExtra> {

    final ArticleDetailLoader presenter;

    ArticleDetailByIdCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArticleDetailExtra doInBackground(String id, Article article, FeedItem item) {
        return presenter.loadArticleDetailFromCache(item, article == null);
    }

    @Override
    public void onPostExecute(String id, Article article, FeedItem item, Void aVoid, ArticleDetailExtra extra) {
        presenter.notifyArticleLoaded(article, item, extra);
    }
}
