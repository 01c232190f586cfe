/*
 * Runs on the main thread and calls onUgcClick on the fragment held by the listener.
 */
package com.ss.android.article.base.feature.mine;

class LoginSyncRunnable implements Runnable {

    final LoginSyncListener listener;

    LoginSyncRunnable(LoginSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.onUgcClick();
    }
}
