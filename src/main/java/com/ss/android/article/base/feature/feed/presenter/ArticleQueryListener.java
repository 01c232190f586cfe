/*
 * Receives the results ArticleQueryHandler unpacks from messages 10, 11 and 10012.
 */
package com.ss.android.article.base.feature.feed.presenter;

public interface ArticleQueryListener {

    void onQueryResult(ArticleQueryObj queryObj);

    void onQueryFinished(boolean isOldArticle, ArticleQueryObj queryObj);
}
