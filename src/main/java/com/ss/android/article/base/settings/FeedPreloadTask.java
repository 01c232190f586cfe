/*
 * Task that prefetches one article's detail through ArticleQueryTask when the network is
 * available; any Throwable from the check or the fetch is swallowed, so the runner never sees it.
 */
package com.ss.android.article.base.settings;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.DetailEventUtils;

class FeedPreloadTask extends DetailEventUtils
{
  final AppData appData;
  final Article feedItem;

  FeedPreloadTask(AppData appData, Article article)
  {
    this.appData = appData;
    this.feedItem = article;
  }

  @Override
  public void run()
  {
    try
    {
      if (NetworkUtils2.isNetworkAvailable())
        ArticleQueryTask.fetchArticleDetail(this.feedItem, true, null);
    }
    catch (Throwable ignored)
    {
    }
  }
}
