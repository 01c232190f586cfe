/*
 * Queued by the manager's startAsyncData while its cache is not ready; when run, it starts a new
 * NetDataTask.
 */
package com.ss.android.article.base.feature.feed.presenter;

class FetchDataTask implements Runnable {
    final SubscribedVideoPgcManager manager;

    FetchDataTask(SubscribedVideoPgcManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.new NetDataTask().start();
    }
}
