/*
 * Coordinates the background loads behind an article detail screen. Six AsyncLoader instances,
 * each paired with a callback class in this package, run fetches for article detail, cached
 * detail, article text, status, comment info and media. A request method queues a job on one
 * loader; the callback's doInBackground calls a load method here, and its onPostExecute reports to
 * the ArticleDetailListener. Fields such as itemId, extraJson and loadMode are read by callbacks
 * when their jobs run, so setters affect jobs that have not started yet. cancelAll, pauseAll and
 * resumeAll act on all six loaders together.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.TaskQueue;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.model.MediaResult;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ArticleDetailLoader {

    private static final String TAG = NewDetailActivity.TAG;

    private TaskQueue taskQueue;
    private String categoryName;
    String itemId;
    JSONObject extraJson;
    private long adId;
    private int pageSize;
    int loadMode;
    /**
     * Held weakly so the loader does not keep the listener reachable. Every callback path checks
     * for null and drops results once the listener has been collected.
     */
    WeakReference<ArticleDetailListener> listener;

    /**
     * Uses the application context from BaseApplication, and the database helper is obtained from
     * it during field initialisation.
     */
    Context context = BaseApplication.getInstance();
    private ArticleDbHelper feedCache = ArticleDbHelper.getInstance(context);

    private AsyncLoader<String, Article, FeedItem, Void, ArticleDetailExtra> articleDetailLoaderTask;
    /**
     * Callback fields are initialised before the constructor body runs, so the loaders built there
     * always receive non-null callbacks.
     */
    AsyncLoader.Callback<String, Article, FeedItem, Void, ArticleDetailExtra> articleDetailCallback = new ArticleDetailCallback(this);

    private AsyncLoader<String, Article, FeedItem, Void, ArticleDetailExtra> articleDetailByIdLoaderTask;
    AsyncLoader.Callback<String, Article, FeedItem, Void, ArticleDetailExtra> articleDetailByIdCallback = new ArticleDetailByIdCallback(this);

    private AsyncLoader<String, Article, String, Void, ArticleDetailExtra> articleTextLoaderTask;
    AsyncLoader.Callback<String, Article, String, Void, ArticleDetailExtra> articleTextCallback =  new ArticleTextCallback(this);

    private AsyncLoader<String, CommentRequest, Void, Void, Boolean> articleStatusLoaderTask;
    AsyncLoader.Callback<String, CommentRequest, Void, Void, Boolean> articleStatusCallback = new ArticleStatusCallback(this);

    private AsyncLoader<String, Article, String, Void, ArticleDetailInfo> articleCommentLoaderTask;
    AsyncLoader.Callback<String, Article, String, Void, ArticleDetailInfo> articleCommentCallback = new ArticleCommentCallback(this);

    private AsyncLoader<String, Long, Void, Void, MediaResult> articleMediaLoaderTask;
    AsyncLoader.Callback<String, Long, Void, Void, MediaResult> articleMediaCallback = new ArticleMediaCallback(this);


    public interface ArticleDetailListener {
        void onStatusLoaded(CommentRequest request, boolean success);
        void onArticleTextLoaded(Article article, ArticleDetailExtra extra);
        void onArticleCommentLoaded(Article article, ArticleDetailInfo info);
        void onArticleLoaded(Article article, FeedItem item, ArticleDetailExtra extra);
        void onArticleDetailLoaded(String id, Article article, ArticleDetailExtra extra);
        void onMediaLoaded(String url, long articleId, MediaResult result);
    };

    public ArticleDetailLoader(String categoryName, String itemId, JSONObject json, long adId,
                               ArticleDetailListener listener, TaskQueue taskQueue, int pageSize) {
        this.taskQueue = taskQueue;
        this.pageSize = pageSize;
        this.categoryName = categoryName;
        this.itemId = itemId;
        this.extraJson = json;
        this.adId = adId;
        this.listener = new WeakReference<ArticleDetailListener>(listener);
        // The two int arguments given to the other loaders are AsyncLoader settings; the detail
        // loader uses AsyncLoader's constructor without them.
        articleDetailLoaderTask = new AsyncLoader<String, Article, FeedItem, Void, ArticleDetailExtra>(articleDetailCallback);
        articleDetailByIdLoaderTask = new AsyncLoader<String, Article, FeedItem, Void, ArticleDetailExtra>(6, 1, articleDetailByIdCallback);
        articleTextLoaderTask = new AsyncLoader<String, Article, String, Void, ArticleDetailExtra>(6, 2, articleTextCallback);
        articleMediaLoaderTask = new AsyncLoader<String, Long, Void, Void, MediaResult>(6, 1, articleMediaCallback);
        articleCommentLoaderTask = new AsyncLoader<String, Article, String, Void, ArticleDetailInfo>(4, 1, articleCommentCallback);
        articleStatusLoaderTask = new AsyncLoader<String, CommentRequest, Void, Void, Boolean>(4, 1, articleStatusCallback);
    }

    /**
     * 加载文章详情
     */
    ArticleDetailExtra loadArticleDetail(FeedItem item, boolean reload) {
        ArticleDetailExtra extra = null;
        // Null items and negative groupIds skip the fetch and return null. Any Throwable from the
        // fetch is logged and also yields null, so the callback gets a result or null, never an
        // exception.
        if (item != null && item.groupId >= 0) {
            try {
                extra = ArticleQueryTask.fetchArticleDetail(item, reload, null);
            } catch (Throwable throwable) {
                Logger.w(TAG, "get article detail exception: "+throwable);
            }
        }
        return extra;
    }

    ArticleDetailExtra loadArticleDetailFromCache(FeedItem item, boolean reload) {
        return null;
    }

    ArticleDetailExtra loadArticleDetailById(Article article, String itemId) {
        try {
            return ArticleQueryTask.fetchArticleDetail(article, false, null);
        } catch (Throwable throwable) {
            Logger.w(TAG, "get article detail exception: "+throwable);
        }
        return null;
    }

    /**
     * When called from ArticleCommentCallback, action is the loader's loadMode. adId, categoryName
     * and pageSize come from the constructor. A null article returns null without a fetch, and
     * failures are logged and return null.
     */
    ArticleDetailInfo loadCommentList(String id, Article article, String hot_cmt_id, int action) {
        if (article == null) {
            return null;
        }
        try {
            return ArticleQueryTask.fetchArticleInfo(feedCache, article, adId, this.categoryName, 0, hot_cmt_id, this.pageSize, action);
        } catch (Throwable throwable) {
            Logger.w(TAG, "get article info exception: "+throwable);
        }
        return null;
    }

    public void requestArticleDetail(String id, Article article, FeedItem item) {
        // The trailing null fills the fourth, Void-typed, slot of the loader's parameters.
        articleDetailLoaderTask.execute(id, article, item, null);
    }

    public void requestMedia(String url, long groupId) {
        // groupId is autoboxed to Long for the loader's second parameter.
        articleMediaLoaderTask.execute(url, groupId, null, null);
    }

    /**
     * Checks the in-memory ArticleDetailCache first. A miss, or a hit lacking extraModel when no
     * Article was given, starts a background load. Otherwise the cached detail is delivered by
     * posting an ArticleDetailPostRunnable to taskQueue. Example: with article null and
     * extra.extraModel null, the background load runs.
     */
    public void requestArticleDetailCached(String id, Article article, FeedItem item) {
        ArticleDetailExtra extra = ArticleDetailCache.getCache(id);
        if (extra == null || (article == null && extra.extraModel == null) ) {
            articleDetailByIdLoaderTask.execute(id, article, item, null);
        } else {
            taskQueue.post(new ArticleDetailPostRunnable(this, article, item, extra));
        }
    }

    public void requestArticleDetailById(String id, Article article, String itemId) {
        articleCommentLoaderTask.execute(id, article, itemId, null);
    }

    public void requestCommentList(String id, Article article, String hot_cmt_id) {
        articleTextLoaderTask.execute(id, article, hot_cmt_id, null);
    }

    /**
     * The status job runs CommentFetchTask through ArticleStatusCallback and reports its Boolean
     * outcome through onStatusLoaded.
     */
    public void requestStatus(String id, CommentRequest request) {
        articleStatusLoaderTask.execute(id, request, null, null);
    }

    /**
     * Shared delivery point for the cache-hit path through ArticleDetailPostRunnable and the
     * background path through ArticleDetailByIdCallback.
     */
    void notifyArticleLoaded(Article article, FeedItem item, ArticleDetailExtra extra) {
        ArticleDetailListener detailListener = listener.get();
        if (detailListener != null) {
            detailListener.onArticleLoaded(article, item, extra);
        }
    }

    public void cancelAll() {
        if (articleDetailByIdLoaderTask != null) {
            articleDetailByIdLoaderTask.cancel();
        }
        if (articleDetailLoaderTask != null) {
            articleDetailLoaderTask.cancel();
        }
        if (articleTextLoaderTask != null) {
            articleTextLoaderTask.cancel();
        }
        if (articleStatusLoaderTask != null) {
            articleStatusLoaderTask.cancel();
        }
        if (articleCommentLoaderTask != null) {
            articleCommentLoaderTask.cancel();
        }
        if (articleMediaLoaderTask != null) {
            articleMediaLoaderTask.cancel();
        }
    }

    public void pauseAll() {
        if (articleDetailByIdLoaderTask != null) {
            articleDetailByIdLoaderTask.pause();
        }
        if (articleDetailLoaderTask != null) {
            articleDetailLoaderTask.pause();
        }
        if (articleTextLoaderTask != null) {
            articleTextLoaderTask.pause();
        }
        if (articleStatusLoaderTask != null) {
            articleStatusLoaderTask.pause();
        }
        if (articleCommentLoaderTask != null) {
            articleCommentLoaderTask.pause();
        }
        if (articleMediaLoaderTask != null) {
            articleMediaLoaderTask.pause();
        }
    }

    public void resumeAll() {
        if (articleDetailByIdLoaderTask != null) {
            articleDetailByIdLoaderTask.resume();
        }
        if (articleDetailLoaderTask != null) {
            articleDetailLoaderTask.resume();
        }
        if (articleTextLoaderTask != null) {
            articleTextLoaderTask.resume();
        }
        if (articleStatusLoaderTask != null) {
            articleStatusLoaderTask.resume();
        }
        if (articleCommentLoaderTask != null) {
            articleCommentLoaderTask.resume();
        }
        if (articleMediaLoaderTask != null) {
            articleMediaLoaderTask.resume();
        }
    }

    /**
     * Read by ArticleMediaCallback when a media job's background step starts, so a new value
     * applies to jobs not yet running.
     */
    public void setExtraJson(JSONObject json) {
        extraJson = json;
    }

    /**
     * Also read by ArticleMediaCallback at run time and passed on to AdUtils.addHeaders.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Read by ArticleCommentCallback when its job runs and forwarded as the action argument of
     * loadCommentList.
     */
    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }
}
