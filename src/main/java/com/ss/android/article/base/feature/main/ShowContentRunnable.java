/*
 * Runnable form of the activity's onMainEntered, for posting it to a handler or view queue.
 */
package com.ss.android.article.base.feature.main;

class ShowContentRunnable implements Runnable {
    final ArticleMainActivity owner;

    ShowContentRunnable(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void run() {
        owner.onMainEntered();
    }
}
