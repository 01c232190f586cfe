/*
 * Runs on the main thread after a successful login and calls onVideoClick on the fragment held by
 * the listener.
 */
package com.ss.android.article.base.feature.mine;

class ProfileLoginRunnable implements Runnable {

    final ProfileLoginListener listener;

    ProfileLoginRunnable(ProfileLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.onVideoClick();
    }
}
