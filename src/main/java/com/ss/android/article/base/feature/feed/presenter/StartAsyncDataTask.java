/*
 * The manager's shared reload runnable: calls startAsyncData(true), so a reload starts even while
 * an earlier request is marked in flight.
 */
package com.ss.android.article.base.feature.feed.presenter;

class StartAsyncDataTask implements Runnable {
    final SubscribedVideoPgcManager manager;

    StartAsyncDataTask(SubscribedVideoPgcManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startAsyncData(true);
    }
}
