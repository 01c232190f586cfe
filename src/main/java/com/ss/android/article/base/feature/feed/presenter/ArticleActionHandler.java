/*
 * Takes over actions 9 and 10 on Article items whose groupType is 1. It notifies ActionManager at
 * once, also for a distinct subject group, and, when the network is available, sends the action
 * through ArticleActionThread. The thread's reply comes back through handleMessage, which on
 * success notifies ActionManager again with the flag false for the same article and subject group.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.action.ActionListener;
import com.ss.android.action.ActionManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.FeedItem;

public class ArticleActionHandler extends ActionListener {

    public ArticleActionHandler(Context context) {
        super(context);
    }

    // actions 9 and 10 on articles of group type 1 are handled here, the rest by the base class
    @Override
    public void sendAction(int actionType, FeedItem item, long adId) {
        // A non-Article item, another action type or another group type gives null, and the call
        // goes to the base class unchanged.
        Article article = (item instanceof Article &&
                (actionType == 9 || actionType == 10)
                && ((Article) item).groupType == 1) ? (Article) item : null;

        if (article != null) {
            sendActionStat(actionType, article, adId);
        } else {
            super.sendAction(actionType, item, adId);
        }
    }

    private void sendActionStat(int actionType, Article article, long adId) {
        // One timestamp is used for both local notifications and the request, so the success reply
        // can repeat it from ActionData.timestamp.
        long currentTime = System.currentTimeMillis();
        ActionManager.getInstance().notifyActionWithTime(actionType, currentTime, article);
        // A subject group different from the article's own group is notified through a placeholder
        // Article built from subjectGroupId, marked sticky only for action 9.
        if (article.subjectGroupId > 0 && article.subjectGroupId != article.groupId) {
            Article temp = new Article(article.subjectGroupId, 0, 0);
            temp.sticky = (actionType == 9);
            ActionManager.getInstance().notifyActionWithTime(actionType, currentTime, temp);
        }
        if (NetworkUtils2.isNetworkAvailable()) {
            // Allows 2 attempts; the base class supplies context and handler, so the result
            // message arrives in handleMessage below.
            new ArticleActionThread(context, handler, actionType, currentTime, article, adId, 2).startThread();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only codes 1005 (success) and 1006 (failure) that carry ActionData are kept; all other
        // messages go to the base class. A 1006 message with ActionData matches neither branch
        // below, so nothing further happens for it.
        ArticleActionThread.ActionData data = (msg.what == 1006 || msg.what == 1005) && (msg.obj instanceof ArticleActionThread.ActionData) ?
                (ArticleActionThread.ActionData) msg.obj : null;

        if (data == null) {
            super.handleMessage(msg);
        } else if (msg.what == 1005 && (data.actionType == 9 || data.actionType == 10) && data.article != null) {
            int actionType = data.actionType;
            ActionManager.getInstance().notifyActionWithFlag(actionType, data.timestamp, data.article, false);
            // Uses the subjectGroupId captured when the request was built, not the article's
            // current value.
            if (data.subjectGroupId > 0 && data.subjectGroupId != data.article.groupId) {
                Article temp = new Article(data.subjectGroupId, 0, 0);
                temp.sticky = (actionType == 9);
                ActionManager.getInstance().notifyActionWithFlag(actionType, data.timestamp, temp, false);
            }
        }
    }
}
