/*
 * Starts a background concern query and routes the reply back to a view. requestData builds a
 * query that carries the cursor of the last delivered result and runs it on its own thread. That
 * thread posts to the handler, and handleMessage forwards the reply to the view. After detachView
 * clears the view, replies are dropped and the cursor is left unchanged.
 */
package com.ss.android.article.base.feature.concern.presenter;

import android.content.Context;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.article.base.feature.concern.contract.PresenterContract;
import com.ss.android.article.base.feature.concern.query.ConcernApiThread;
import com.ss.android.article.base.feature.concern.query.ConcernQueryObj;

/**
 * Requests concern feed data and reports the result to the attached view.
 */
public class ConcernPresenter implements MessageHandler.Callback {

    private PresenterContract.PresenterView view;
    private MessageHandler handler;
    /**
     * Cursor of the most recent data reply. It is zero until the first reply and is sent with each
     * new query.
     */
    private long lastTime;

    public ConcernPresenter(PresenterContract.PresenterView view) {
        this.view = view;
        handler = new MessageHandler(this);
        lastTime = 0;
    }

    public void requestData(Context context, int direction, boolean canPullRefresh, int category, Long concernId) {
        if (!NetworkUtils2.isNetworkAvailable() && view != null) {
            view.showNoNetwork();
        }
        // When pull refresh isn't allowed, no query is started and the view is shown an error
        // instead.
        if (canPullRefresh) {
            ConcernQueryObj queryObj = new ConcernQueryObj(direction, 1, category, concernId, lastTime);
            ConcernApiThread thread = new ConcernApiThread(handler, queryObj);
            thread.start();
        } else {
            if (view != null) {
                view.showError();
            }
        }
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        ConcernQueryObj obj = (ConcernQueryObj) msg.obj;
        switch (msg.what) {
            // Only what codes 1005 and 1006 are handled. A 1005 reply carries data, and its cursor
            // is kept for the next query.
            case 1005:
                if (view != null) {
                    lastTime = obj.cursor;
                    view.showData(obj);
                }
                break;
            case 1006:
                if (view != null) {
                    view.showEmpty();
                }
                break;
            default:
                break;
        }
    }

}
