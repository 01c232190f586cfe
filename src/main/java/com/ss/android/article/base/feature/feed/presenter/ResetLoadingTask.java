/*
 * Clears the owning manager's mRequesting flag, leaving its user list and mLoadFinished untouched.
 */
package com.ss.android.article.base.feature.feed.presenter;

class ResetLoadingTask implements Runnable {

    final UserListManager.NetDataTask owner;

    ResetLoadingTask(UserListManager.NetDataTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.mRequesting = false;
    }
}
