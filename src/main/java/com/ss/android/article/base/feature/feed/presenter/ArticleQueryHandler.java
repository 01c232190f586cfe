/*
 * Passes query messages to an ArticleQueryListener held through a WeakReference, so queued
 * messages do not keep the listener alive and are dropped once it is collected. Codes 10 and 11
 * call onQueryFinished, with true only for 10, and 10012 calls onQueryResult; msg.obj must be an
 * ArticleQueryObj.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ArticleQueryHandler extends Handler {

    private final WeakReference<ArticleQueryListener> listenerRef;

    public ArticleQueryHandler(ArticleQueryListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        ArticleQueryListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        if (msg.what == 10 || msg.what == 11) {
            listener.onQueryFinished(msg.what == 10, (ArticleQueryObj) msg.obj);
        } else if (msg.what == 10012) {
            listener.onQueryResult((ArticleQueryObj) msg.obj);
        }
    }
}
