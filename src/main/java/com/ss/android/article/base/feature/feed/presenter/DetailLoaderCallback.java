/*
 * Connects the presenter's AsyncLoader for article details: doInBackground gets the detail from
 * FeedTemplatePresenter.fetchDetail for the article passed as params, and onPostExecute hands the
 * article and the loaded detail to onDetailLoaded, which may store it in the presenter's cache.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.loader.AsyncLoader;

class DetailLoaderCallback implements AsyncLoader.Callback<String, Article, Void, Void, ArticleDetailExtra>{

    final FeedTemplatePresenter presenter;

    DetailLoaderCallback(FeedTemplatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArticleDetailExtra doInBackground(String key, Article params, Void options) {
        return FeedTemplatePresenter.fetchDetail(params);
    }

    @Override
    public void onPostExecute(String key, Article params, Void options, Void backDetail, ArticleDetailExtra loadedDetail) {
        presenter.onDetailLoaded(params, loadedDetail);
    }
}
