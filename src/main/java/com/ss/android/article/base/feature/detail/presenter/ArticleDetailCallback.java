/*
 * Loads full article detail for requestArticleDetail. The background step calls loadArticleDetail,
 * with reload set only when no Article was passed in. The post step gives the id, article and
 * result to onArticleDetailLoaded on the listener if it is still alive. A null result, from a
 * missing item, a negative groupId or a failed fetch, is passed through as is.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.model.FeedItem;

class ArticleDetailCallback implements AsyncLoader.Callback<String, Article, FeedItem, Void, ArticleDetailExtra> {

    final ArticleDetailLoader presenter;

    ArticleDetailCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArticleDetailExtra doInBackground(String id, Article article, FeedItem item) {
        return presenter.loadArticleDetail(item, article == null);
    }

    @Override
    public void onPostExecute(String id, Article article, FeedItem item, Void aVoid, ArticleDetailExtra extra) {

        final ArticleDetailLoader.ArticleDetailListener detailListener = presenter.listener.get();
        if (detailListener != null) {
            detailListener.onArticleDetailLoaded(id, article, extra);
        }
    }
}
