/*
 * Backs the loader that requestCommentList starts. The background step calls loadArticleDetailById
 * with the article and the third request value, named hot_cmt_id here. The post step passes the
 * article and the result to onArticleTextLoaded when the listener is still reachable.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.loader.AsyncLoader;

class ArticleTextCallback implements AsyncLoader.Callback<String, Article, String, Void, ArticleDetailExtra> {

    final ArticleDetailLoader presenter;

    ArticleTextCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArticleDetailExtra doInBackground(String id, Article article, String hot_cmt_id) {
        return presenter.loadArticleDetailById(article, hot_cmt_id);
    }

    @Override
    public void onPostExecute(String id, Article article, String hot_cmt_id, Void aVoid, ArticleDetailExtra extra) {
        ArticleDetailLoader.ArticleDetailListener detailListener = presenter.listener.get();
        if (detailListener != null) {
            detailListener.onArticleTextLoaded(article, extra);
        }
    }
}
