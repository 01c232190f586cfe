/*
 * Action payload for an article and its item id, with an optional offline video record; both
 * constructors tag the kind as Article.
 */
package com.ss.android.article.base.feature.action.info;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;

public class ArticleActionInfo extends ActionInfo {
  public Article article;
  /**
   * Stays null when the two-argument constructor is used.
   */
  public OfflineVideoRecord extra;
  public long itemId;

  public ArticleActionInfo(Article article, long itemId) {
    this.actionType = ActionInfo.ActionType.Article;
    this.article = article;
    this.itemId = itemId;
  }

  public ArticleActionInfo(Article article, long itemId, OfflineVideoRecord extra) {
    this.actionType = ActionInfo.ActionType.Article;
    this.article = article;
    this.itemId = itemId;
    this.extra = extra;
  }
  
}
