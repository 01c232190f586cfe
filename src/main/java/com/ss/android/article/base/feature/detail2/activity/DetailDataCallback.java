/*
 * Receives article-loading results for the detail activity and decides what the page shows next:
 * the detail fragment, an error view, a deleted-article state or a second detail request. Both
 * active callbacks first check that the host is not finishing, then copy the loaded extra info
 * onto the host. When the host has no article yet, they adopt the extra's model and copy its group
 * flags and article type. The other listener callbacks are empty.
 */
package com.ss.android.article.base.feature.detail2.activity;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.model.MediaResult;

class DetailDataCallback implements ArticleDetailLoader.ArticleDetailListener {
   final NewDetailActivity host;

   DetailDataCallback(NewDetailActivity activity) {
      this.host = activity;
   }

   @Override
   public void onArticleTextLoaded(Article article, ArticleDetailExtra extra) {
   }

   /**
    * Called with the full article detail; success needs both an article on the host and network,
    * otherwise the error view is shown.
    */
   @Override
   public void onArticleDetailLoaded(String key, Article article, ArticleDetailExtra extra) {
      if(!this.host.isFinishing()) {
         if(extra != null) {
            this.host.detailPageInfo = extra;
            // Adopts the model only when the host has none, so an article already set on the host
            // is never replaced; flags and type are copied with it to keep them consistent.
            if(this.host.article == null && extra.extraModel != null) {
               this.host.article = extra.extraModel;
               this.host.groupFlags = this.host.article.groupFlags;
               this.host.articleType = this.host.article.articleType;
            }
         }

         if(this.host.article != null && NetworkUtils2.isNetworkAvailable()) {
            this.host.loadDetailFragment(false);
         } else {
            this.host.showErrorView();
         }

      }
   }

   /**
    * First-stage result: it either shows the page or asks the content presenter for the full
    * detail.
    */
   @Override
   public void onArticleLoaded(Article article, FeedItem feedItem, ArticleDetailExtra extra) {
      if(!this.host.isFinishing()) {
         String articleUrl;
         String content;
         if(extra != null) {
            this.host.detailPageInfo = extra;
            content = extra.content;
            // A flagged extra means the article is gone; returning here skips every fragment load
            // below.
            if(extra.flag) {
               this.host.onArticleDeleted(article);
               return;
            }

            // A fallback URL is taken only when no article was passed in and the extra's model has
            // article type 1.
            if(article == null && extra.extraModel != null && extra.extraModel.articleType == 1) {
               articleUrl = extra.extraModel.articleUrl;
            } else {
               articleUrl = null;
            }

            if(this.host.article == null && extra.extraModel != null) {
               this.host.article = extra.extraModel;
               this.host.groupFlags = this.host.article.groupFlags;
               this.host.articleType = this.host.article.articleType;
            }
         } else {
            content = null;
            articleUrl = null;
         }

         boolean noContent;
         // The page counts as empty only when both the content and the fallback URL are empty;
         // either one alone is enough to render.
         if(StringUtils.isEmpty(content) && StringUtils.isEmpty(articleUrl)) {
            noContent = true;
         } else {
            noContent = false;
         }

         // Example: not a special video, content empty, URL null and network off gives noContent
         // true but fails this test; the extra is non-null so the second test fails too, and the
         // last branch loads the fragment from what is cached.
         if(!this.host.isSpecialVideo() && noContent && NetworkUtils2.isNetworkAvailable()) {
            this.host.contentPresenter.requestArticleDetail(feedItem.buildKey(), article, feedItem);
         } else if(this.host.isSpecialVideo() && extra == null) {
            if(NetworkUtils2.isNetworkAvailable()) {
               this.host.contentPresenter.requestArticleDetail(feedItem.buildKey(), article, feedItem);
            } else {
               this.host.loadDetailFragment(false);
            }
         } else {
            this.host.loadDetailFragment(false);
         }

      }
   }

   /**
    * No-op: only the article-loaded and detail-loaded callbacks change host state.
    */
   @Override
   public void onStatusLoaded(CommentRequest request, boolean changed) {
   }

   @Override
   public void onArticleCommentLoaded(Article article, ArticleDetailInfo info) {
   }

   @Override
   public void onMediaLoaded(String key, long id, MediaResult stats) {
   }
}
