/*
 * Background task that fetches the full detail of one article and posts exactly one message to the
 * handler per run. The message has what 10 with the detail model on success, and 11 when the fetch
 * returns no model or throws. Any Throwable is caught and reported as 11.
 */
package com.ss.android.article.base.feature.app.browser;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.DetailEventUtils;

public class DetailLoadTask extends DetailEventUtils {
    private WeakHandler handler;
    private Article article;

    public DetailLoadTask(WeakHandler handler, Article article) {
        this.handler = handler;
        this.article = article;
    }

    @Override
    public void run() {
        super.run();

        ArticleDetailExtra extra = null;
        int what;

        // 10: detail loaded, 11: load failed
        try {
            extra = ArticleQueryTask.fetchArticleDetail(this.article, true, null);
            
            if(extra != null && extra.extraModel != null){
            
            	what = 10;
            
            }else{
            
            	what = 11;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            what = 11;
        }

        Message msg = this.handler.obtainMessage(what);
        // obj is set only when extra exists, and it is null on the 11 path, so receivers should
        // check its type, as handleMsg does.
        if (extra != null) {
            msg.obj = extra.extraModel;
        }
        this.handler.sendMessage(msg);
    }

}
