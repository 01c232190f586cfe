/*
 * Posted by AppBarOffsetListener, so the fragment's adjustVideoPosition runs from the view's
 * message queue after the offset change.
 */
package com.ss.android.article.base.feature.main;

class OffsetUpdateTask implements Runnable {
    final AppBarOffsetListener owner;

    OffsetUpdateTask(AppBarOffsetListener offsetListener) {
        owner = offsetListener;
    }


    @Override
    public void run() {
        owner.owner.adjustVideoPosition();
    }
}
