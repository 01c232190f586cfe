/*
 * Does the background work for a comment-info request. On the loader's worker it asks
 * ArticleDetailLoader.loadCommentList for the data, using the loader's current loadMode. It then
 * delivers the result to the listener, provided the weak reference still yields one.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.loader.AsyncLoader;

class ArticleCommentCallback implements AsyncLoader.Callback<String, Article, String, Void, ArticleDetailInfo> {

    final ArticleDetailLoader presenter;

    ArticleCommentCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArticleDetailInfo doInBackground(String id, Article article, String hot_cmt_id) {
        // loadMode is read when the job runs, so a setLoadMode call made after the request but
        // before this step affects the load.
        return presenter.loadCommentList(id, article, hot_cmt_id, presenter.loadMode);
    }

    @Override
    public void onPostExecute(String id, Article article, String hot_cmt_id, Void aVoid, ArticleDetailInfo info) {
        // The listener is held weakly; once it has been collected, the result is dropped without
        // notice.
        ArticleDetailLoader.ArticleDetailListener detailListener = presenter.listener.get();
        if (detailListener != null) {
            detailListener.onArticleCommentLoaded(article, info);
        }
    }
}
